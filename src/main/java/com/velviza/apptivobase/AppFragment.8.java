package com.velviza.apptivobase;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.contacts.ContactConstants;
import com.velviza.contacts.ContactCreate;
import com.velviza.customers.CustomerConstants;
import com.velviza.customers.CustomerCreate;
import com.velviza.interfaces.OnAppClick;
import com.velviza.leads.CustomConversionMapping;
import com.velviza.leads.LeadConstants;
import com.velviza.opportunities.OpportunityConstants;
import com.velviza.opportunities.OpportunityCreate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base fragment that can start converting a lead into a customer, contact or opportunity.
 * objectId, objectRefId and objectRefName must be set before showLeadConvertDialog is called,
 * since the conversion reads them.
 */
public class AppFragment extends Fragment implements OnAlertResponse, OnHttpResponse, OnAppClick, OnObjectSelect {

    boolean isCustomerConvert;
    boolean isContactConvert;
    boolean isOpportunityConvert;
    private AppCommonUtil commonUtil;


    long objectId, objectRefId;
    String objectRefName;
    VelvizaHomePage velvizaHomePage;


    /**
     * Two paths. A custom conversion type builds an OK/Cancel dialog of conversion targets. Any
     * other type, including null, opens ConvertOption directly. If the detail data is not a JSON
     * object, the JSONException is only logged and nothing is shown.
     */
    public void showLeadConvertDialog(final Context context) {
        final LeadConstants leadConstants = LeadConstants.getLeadConstantsInstance();
        String leadConversionType = leadConstants.getConversionType();
        String leadIndexData = getDetailData();
        final JSONObject leadObject;
        try {
            leadObject = new JSONObject(leadIndexData);
            // Both spellings count as custom conversion here. Only the spaced form also adds the
            // extra targets from getConvertMap below.
            if (leadConversionType != null && ("CustomConversion".equals(leadConversionType) || "Custom Conversion".equals(leadConversionType))) {
                commonUtil = new AppCommonUtil(context);
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                final List<String> convertFieldNamesList = new ArrayList<String>();
                final List<String> converApplicationNameList = new ArrayList<String>();
                // The singular name is used as the label for matching the selection. If it is
                // null, the label falls back to "Customer".
                String customerAccount = getSingularAppName(AppConstants.OBJECT_CUSTOMERS.toString());
                String customerAccountText = null;
                if (customerAccount != null) {
                    customerAccountText = getSingularAppName(AppConstants.OBJECT_CUSTOMERS.toString());
                } else {
                    customerAccountText = "Customer";
                }
                // The displayed app name defaults to "Customer". It is replaced by the
                // objectIdToAppName entry only when that entry is non-blank.
                String customerAccounttAppName = "Customer";
                // A target is offered only when its convert flag is on and its object appears in
                // objectIdToAppName. Each offered target adds one entry to both lists, in the same
                // order. Because of that, a position in the shown list maps to the same position
                // in convertFieldNamesList.
                if (leadConstants.isCustomerConvert() && AppConstants.objectIdToAppName.containsKey(AppConstants.OBJECT_CUSTOMERS.toString())) {
                    convertFieldNamesList.add(customerAccountText);
                    String customerAppName = AppConstants.objectIdToAppName.get(AppConstants.OBJECT_CUSTOMERS.toString());
                    if (customerAppName != null && !customerAppName.trim().isEmpty()) {
                        converApplicationNameList.add(customerAppName);
                        customerAccounttAppName = customerAppName;
                    } else {
                        converApplicationNameList.add(customerAccountText);
                    }
                }
                String contactApp = getSingularAppName(AppConstants.OBJECT_CONTACTS.toString());
                String contactApptext = null;
                if (contactApp != null) {
                    contactApptext = getSingularAppName(AppConstants.OBJECT_CONTACTS.toString());
                } else {
                    contactApptext = "Contact";
                }
                String contactApptAppName = "Contact";
                if (leadConstants.isContactConvert() && AppConstants.objectIdToAppName.containsKey(AppConstants.OBJECT_CONTACTS.toString())) {
                    convertFieldNamesList.add(contactApptext);
                    String contactAppName = AppConstants.objectIdToAppName.get(AppConstants.OBJECT_CONTACTS.toString());
                    if (contactAppName != null && !contactAppName.trim().isEmpty()) {
                        converApplicationNameList.add(contactAppName);
                        contactApptAppName = contactAppName;
                    } else {
                        converApplicationNameList.add(contactApptext);
                    }
                }
                String opportunityApp = getSingularAppName(AppConstants.OBJECT_OPPORTUNITIES.toString());
                String opportunityAppText = null;
                if (opportunityApp != null) {
                    opportunityAppText = getSingularAppName(AppConstants.OBJECT_OPPORTUNITIES.toString());
                } else {
                    opportunityAppText = "Opportunity";
                }
                String opportunityAppAppName = "Opportunity";
                if (leadConstants.isOpportunityConvert() && AppConstants.objectIdToAppName.containsKey(AppConstants.OBJECT_OPPORTUNITIES.toString())) {
                    convertFieldNamesList.add(opportunityAppText);
                    String opportunityAppNameValue = AppConstants.objectIdToAppName.get(AppConstants.OBJECT_OPPORTUNITIES.toString());
                    if (opportunityAppNameValue != null && !opportunityAppNameValue.trim().isEmpty()) {
                        converApplicationNameList.add(opportunityAppNameValue);
                        opportunityAppAppName = opportunityAppNameValue;
                    } else {
                        converApplicationNameList.add(opportunityAppText);
                    }

                }
                // Map entries are added only to convertFieldNamesList, not to the displayed names.
                // They still count toward the size check below. A value matches only if it is the
                // string "true"; a Boolean true does not match.
                if (leadConstants.getConversionType().equals("Custom Conversion")) {
                    Iterator iterator = leadConstants.getConvertMap().entrySet().iterator();
                    Map.Entry pair;
                    while (iterator.hasNext()) {
                        pair = (Map.Entry) iterator.next();
                        if (pair.getValue().equals("true")) {
                            convertFieldNamesList.add(String.valueOf(pair.getKey()));
                        }
                    }
                }

                // Several targets: let the user pick one; otherwise name the single target
                if (convertFieldNamesList.size() > 1) {
                    alertDialog.setTitle("Select");
                    String[] singleStringArray;
                    final String[] appNames = converApplicationNameList.toArray(new String[converApplicationNameList.size()]);
                    singleStringArray = new String[convertFieldNamesList.size()];
                    for (int counInd = 0; counInd < convertFieldNamesList.size(); counInd++) {
                        singleStringArray[counInd] = convertFieldNamesList.get(counInd);
                    }
                    // Item 0 is preselected, so getCheckedItemPosition returns 0 if the user
                    // presses OK without tapping. The listener is empty because the choice is read
                    // only when OK is pressed.
                    alertDialog.setSingleChoiceItems(appNames, 0, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                        }
                    });
                } else if (leadConstants.isCustomerConvert() && AppConstants.objectIdToAppName.containsKey(AppConstants.OBJECT_CUSTOMERS.toString())) {

                    // A message is shown only for a single built-in target. A lone target coming
                    // from the convert map gets neither a list nor a message.
                    alertDialog.setMessage("Convert to " + customerAccounttAppName);

                } else if (leadConstants.isContactConvert() && AppConstants.objectIdToAppName.containsKey(AppConstants.OBJECT_CONTACTS.toString())) {

                    alertDialog.setMessage("Convert to " + contactApptAppName);

                } else if (leadConstants.isOpportunityConvert() && AppConstants.objectIdToAppName.containsKey(AppConstants.OBJECT_OPPORTUNITIES.toString())) {

                    alertDialog.setMessage("Convert to " + opportunityAppAppName);
                }

                // Final copies so the OK listener can capture them. These are the labels, not the
                // app names, which is what convertFieldNamesList holds for built-in targets.
                final String customerAccountNewText = customerAccountText;

                final String contactApptTextText = contactApptext;

                final String opportunityAppAppNameText = opportunityAppText;

                alertDialog.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        CustomConversionMapping customConversionMapping = new CustomConversionMapping();
                        // Uses the objectId field of this fragment, while the bundle below always
                        // sends OBJECT_LEADS as fromObjectId.
                        customConversionMapping.initMapping(context, objectId);
                        Fragment fragment = null;
                        JSONObject convertObject = new JSONObject();
                        Map<String, JSONObject> objectMap = leadConstants.getAttributeMap();


                        // The list sizes are fixed when the dialog is built. This repeats the same
                        // branch choice that was made for the dialog layout.
                        if (convertFieldNamesList.size() > 1) {
                            ListView lw = ((AlertDialog) dialog).getListView();
                            // The int position is boxed and later cast back to Integer for
                            // indexing convertFieldNamesList.
                            Object checkedItem = lw.getCheckedItemPosition();
                            // Matching is by label text. A selection that equals none of the three
                            // labels leaves fragment null and convertObject empty.
                            if (customerAccountNewText.equals(convertFieldNamesList.get((Integer) checkedItem))) {
                                CustomerConstants customerConstants = CustomerConstants.getCustomerConstantsInstance();
                                // Config is requested only when no attribute map is loaded yet.
                                // The privilege and mapping steps below read customerConstants
                                // right after this call.
                                if (customerConstants.getAttributeMap() == null) {
                                    getConfigData(AppConstants.OBJECT_CUSTOMERS);
                                }
                                if (customerConstants.isHasManagePrivilege()) {
                                    JSONObject customerMapObject = leadConstants.getCustomerMapObject();

                                    convertObject = customConversionMapping.getConvertObject(leadConstants.getCustomerSectionMap(), customerMapObject, customerConstants.getAttributeMap(), objectMap, leadObject, AppConstants.OBJECT_CUSTOMERS);
                                    fragment = new CustomerCreate();
                                } else {
                                    // Without manage privilege an error dialog is shown and
                                    // fragment stays null.
                                    AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                                    alertDialogUtil.alertDialogBuilder(context, "Error", context.getResources().getString(R.string.privilege_warning), 1, null, null, 0, null);
                                }
                            } else if (contactApptTextText.equals(convertFieldNamesList.get((Integer) checkedItem))) {
                                ContactConstants contactConstants = ContactConstants.getContactConstantsInstance();
                                if (contactConstants.getAttributeMap() == null) {
                                    getConfigData(AppConstants.OBJECT_CONTACTS);
                                }
                                if (contactConstants.isHasManagePrivilege()) {
                                    JSONObject contactMapObject = leadConstants.getContactMapObject();
                                    convertObject = customConversionMapping.getConvertObject(leadConstants.getContactSectionMap(), contactMapObject, contactConstants.getAttributeMap(), objectMap, leadObject, AppConstants.OBJECT_CONTACTS);
                                    fragment = new ContactCreate();

                                } else {
                                    AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                                    alertDialogUtil.alertDialogBuilder(context, "Error", context.getResources().getString(R.string.privilege_warning), 1, null, null, 0, null);
                                }
                            } else if (opportunityAppAppNameText.equals(convertFieldNamesList.get((Integer) checkedItem))) {
                                OpportunityConstants opportunityConstants = OpportunityConstants.getOpportunityConstantsInstance();
                                if (opportunityConstants.getAttributeMap() == null) {
                                    getConfigData(AppConstants.OBJECT_OPPORTUNITIES);
                                }
                                if (opportunityConstants.isHasManagePrivilege()) {
                                    JSONObject opportunityMapObject = leadConstants.getOpportunityMapObject();
                                    convertObject = customConversionMapping.getConvertObject(leadConstants.getOpportunitySectionMap(), opportunityMapObject, opportunityConstants.getAttributeMap(), objectMap, leadObject, AppConstants.OBJECT_OPPORTUNITIES);
                                    fragment = new OpportunityCreate();
                                } else {
                                    AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                                    alertDialogUtil.alertDialogBuilder(context, "Error", context.getResources().getString(R.string.privilege_warning), 1, null, null, 0, null);
                                }
                            }
                        } else {
                            // Single-target case. The first set flag wins, in the order customer,
                            // contact, opportunity, which is the same order as the message. These
                            // checks test only the flags, not objectIdToAppName.
                            if (leadConstants.isCustomerConvert()) {
                                CustomerConstants customerConstants = CustomerConstants.getCustomerConstantsInstance();
                                if (customerConstants.getAttributeMap() == null) {
                                    getConfigData(AppConstants.OBJECT_CUSTOMERS);
                                }
                                if (customerConstants.isHasManagePrivilege()) {
                                    JSONObject customerMapObject = leadConstants.getCustomerMapObject();
                                    convertObject = customConversionMapping.getConvertObject(leadConstants.getCustomerSectionMap(), customerMapObject, customerConstants.getAttributeMap(), objectMap, leadObject, AppConstants.OBJECT_CUSTOMERS);
                                    fragment = new CustomerCreate();
                                } else {
                                    AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                                    alertDialogUtil.alertDialogBuilder(context, "Error", context.getResources().getString(R.string.privilege_warning), 1, null, null, 0, null);
                                }
                            } else if (leadConstants.isContactConvert()) {
                                ContactConstants contactConstants = ContactConstants.getContactConstantsInstance();
                                if (contactConstants.getAttributeMap() == null) {
                                    getConfigData(AppConstants.OBJECT_CONTACTS);
                                }
                                if (contactConstants.isHasManagePrivilege()) {
                                    JSONObject contactMapObject = leadConstants.getContactMapObject();
                                    convertObject = customConversionMapping.getConvertObject(leadConstants.getContactSectionMap(), contactMapObject, contactConstants.getAttributeMap(), objectMap, leadObject, AppConstants.OBJECT_CONTACTS);
                                    fragment = new ContactCreate();
                                } else {
                                    AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                                    alertDialogUtil.alertDialogBuilder(context, "Error", context.getResources().getString(R.string.privilege_warning), 1, null, null, 0, null);
                                }
                            } else if (leadConstants.isOpportunityConvert()) {
                                OpportunityConstants opportunityConstants = OpportunityConstants.getOpportunityConstantsInstance();
                                if (opportunityConstants.getAttributeMap() == null) {
                                    getConfigData(AppConstants.OBJECT_OPPORTUNITIES);
                                }
                                if (opportunityConstants.isHasManagePrivilege()) {
                                    JSONObject opportunityMapObject = leadConstants.getOpportunityMapObject();
                                    convertObject = customConversionMapping.getConvertObject(leadConstants.getOpportunitySectionMap(), opportunityMapObject, opportunityConstants.getAttributeMap(), objectMap, leadObject, AppConstants.OBJECT_OPPORTUNITIES);
                                    fragment = new OpportunityCreate();
                                } else {
                                    AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                                    alertDialogUtil.alertDialogBuilder(context, "Error", context.getResources().getString(R.string.privilege_warning), 1, null, null, 0, null);
                                }
                            }
                        }

                        // The bundle is built on every OK. It is attached only when a create
                        // fragment was chosen.
                        Bundle bundle = new Bundle();
                        bundle.putString("actionType", "LeadCustomConvert");
                        bundle.putString("fromObjectId", String.valueOf(AppConstants.OBJECT_LEADS));
                        bundle.putString("fromObjectRefId", String.valueOf(objectRefId));
                        bundle.putString("objectRefName", objectRefName);
                        // If no mapping ran, this is the text of an empty JSONObject, "{}".
                        bundle.putString("indexData", String.valueOf(convertObject));
                        bundle.putBoolean("isFromOtherApp", true);
                        // The tag of this fragment is passed on as fragmentName.
                        bundle.putString("fragmentName", getTag());

                        if (fragment != null) {
                            fragment.setArguments(bundle);
                        }
                        // In this method velvizaHomePage is assigned only on the non-custom path.
                        // Here it keeps any earlier value, and while it is null nothing is
                        // switched.
                        if (velvizaHomePage != null) {
                            velvizaHomePage.switchFragment(fragment, "convertFromLead");
                        }
                    }
                });

                alertDialog.setNegativeButton(getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.create();
                alertDialog.show();
            } else {

                // The context must be an VelvizaHomePage, otherwise the cast throws. The null
                // check only covers a null context.
                velvizaHomePage = (VelvizaHomePage) context;
                if (velvizaHomePage != null) {

                    // The hosting activity must be an AppCompatActivity for this cast.
                    ActionBar actionBar = ((AppCompatActivity) this.getActivity()).getSupportActionBar();
                    if (actionBar != null) {
                        actionBar.setDisplayShowTitleEnabled(true);
                    }

                    Fragment convertFragment = new ConvertOption();
                    Bundle bundle = new Bundle();

                    // The leads object id is sent, not the objectId field.
                    bundle.putLong("objectId", AppConstants.OBJECT_LEADS);
                    bundle.putLong("objectRefId", objectRefId);
                    bundle.putString("objectRefName", objectRefName);

                    // optString yields an empty string for a missing key, so a lead without
                    // accountName makes the customer editable.
                    String accountId = leadObject.optString("accountId");
                    String accountName = leadObject.optString("accountName");
                    boolean isCustomerEditable = false;
                    // isCustomerEditable is true only when accountName is missing or blank.
                    if (accountName == null || "".equals(accountName.trim())) {
                        isCustomerEditable = true;
                    }
                    // has() is checked first so a missing follow-up date becomes "N/A" and a
                    // missing description becomes "" instead of throwing.
                    String followupDate = leadObject.has("followUpDate") ? leadObject.getString("followUpDate") : "N/A";
                    String followupDescription = leadObject.has("followUpDescription") ? leadObject.getString("followUpDescription") : "";

                    bundle.putString("customerId", accountId);
                    bundle.putString("followupDate", followupDate);
                    bundle.putString("followupDescription", followupDescription);
                    bundle.putBoolean("isCustomerEditable", isCustomerEditable);
                    bundle.putString("fragmentName", getTag());


                    convertFragment.setArguments(bundle);
                    velvizaHomePage.switchFragment(convertFragment, "LeadConversion");
                }
            }
        } catch (JSONException exp) {
            // Any JSON failure ends the method here with no dialog and no fragment switch.
            Log.d("AppFragment", "showLeadConvertDialog : " + exp.getLocalizedMessage());
        }
    }
}
