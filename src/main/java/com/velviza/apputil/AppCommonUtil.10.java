package com.velviza.apputil;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.Spinner;
import android.widget.TextView;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.SignIn;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.cases.CaseConstants;
import com.velviza.common.ConfigHelper;
import com.velviza.common.ObjectCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contacts.ContactConstants;
import com.velviza.contacts.ContactCreate;
import com.velviza.customapp.DynamicAppConstants;
import com.velviza.customers.CustomerConstants;
import com.velviza.dbhelper.SubOrdinatesHelper;
import com.velviza.estimate.EstimateConstants;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnAppClick;
import com.velviza.inventory.InventoryConstants;
import com.velviza.invoice.InvoiceConstants;
import com.velviza.layoutgeneration.LayoutGeneration;
import com.velviza.leads.LeadConstants;
import com.velviza.movetransaction.MoveTransactionConstants;
import com.velviza.opportunities.OpportunityConstants;
import com.velviza.orders.OrderConstants;
import com.velviza.project.ProjectConstants;
import com.velviza.properties.PropertiesConstants;
import com.velviza.purchaseorders.PurchaseOrdersConstants;
import com.velviza.receiving.ReceivingConstants;
import com.velviza.salesreturns.SalesReturnsConstants;
import com.velviza.suppliers.SupplierConstants;
import com.velviza.timesheet.TimeSheetsConstants;
import com.velviza.workorder.WorkOrderConstants;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AppCommonUtil is a commonly used util class, provides some of the common functions used in the velviza app.
 */
public class AppCommonUtil implements OnHttpResponse, OnAlertResponse, OnAppClick {

    /**
     * Static, so every instance shares it. It is used to start activities and show dialogs, and on
     * the project contact path it is cast to VelvizaHomePage.
     */
    private static Context context;
    public LayoutGeneration layoutGeneration;

    private DefaultConstants defaultConstants;
    private boolean isFromOtherApp = false;

    /**
     * Clear all the static instance values such as DefaultConstants and the app constants which are stored
     * in memory.
     */
    public void clearAllInstance() {
        // Clears the global configuration first, then the default constants, then each app's
        // constants holder.
        VelvizaGlobalConfigData.clearInstance();
        DefaultConstants.clearInstance();
        ContactConstants.clearInstance();
        CustomerConstants.clearInstance();
        LeadConstants.clearInstance();
        OpportunityConstants.clearInstance();
        CaseConstants.clearInstance();
        SupplierConstants.clearInstance();
        MoveTransactionConstants.clearInstance();
        DynamicAppConstants.clearInstance();
        EstimateConstants.clearInstance();
        InventoryConstants.clearInstance();
        InvoiceConstants.clearInstance();
        OrderConstants.clearInstance();
        ProjectConstants.clearInstance();
        PropertiesConstants.clearInstance();
        PurchaseOrdersConstants.clearInstance();
        ReceivingConstants.clearInstance();
        SalesReturnsConstants.clearInstance();
        TimeSheetsConstants.clearInstance();
        WorkOrderConstants.clearInstance();
    }

    /**
     * Check the email and call privileges for the user.
     *
     * @param response.
     */
    public Bundle checkEmailAndCallPrivillege(JSONArray response) {
        Bundle userActionPrivilege = new Bundle();
        for (int i = 0; i < response.length(); i++) {
            // Every element must be a JSON object, because optJSONObject gives null otherwise and
            // the next line throws.
            JSONObject optionObject = response.optJSONObject(i);
            String privilegeName = optionObject.optString("name");
            String privilegeCode = optionObject.optString("code");
            // An entry counts as the email or call privilege by name or by code, and a later
            // matching entry overwrites an earlier one. When no entry matches, the key stays
            // absent and Bundle.getBoolean returns its false default.
            if ("Emails".equals(privilegeName) ||
                    "EMAILS".equals(privilegeCode) || "Emails".equals(privilegeCode)) {
                if ("Y".equals(optionObject.optString("isEnabled"))) {
                    userActionPrivilege.putBoolean("hasEmailPrivilege", true);
                } else {
                    userActionPrivilege.putBoolean("hasEmailPrivilege", false);
                }
            } else if ("Call Logs".equals(privilegeName) ||
                    "CALLLOGS".equals(privilegeCode) || "Call Logs".equals(privilegeCode)) {
                if ("Y".equals(optionObject.optString("isEnabled"))) {
                    userActionPrivilege.putBoolean("hasCallPrivilege", true);
                } else {
                    userActionPrivilege.putBoolean("hasCallPrivilege", false);
                }
            }
        }
        return userActionPrivilege;
    }

    /**
     * Renders the action menu.
     *
     * @param menu.
     * @param items.
     * @param objectId.
     * @param configData.
     */
    public void renderActionsMenu(Menu menu, List<String> items, long objectId, JSONObject configData) {
        // The menu must contain R.id.action_menu with a submenu. Items that match no case below
        // add nothing.
        SubMenu actionMenu = (menu.findItem(R.id.action_menu).getSubMenu());
        for (int index = 0; index < items.size(); index++) {
            String item = items.get(index);

            switch (item) {
                case "Calendar":
                case "CALENDAR":
                    actionMenu.add(0, 1, index, "Add Event").setIcon(R.drawable.ic_action_calendar);
                    break;
                case "Call Logs":
                case "CALLLOGS":
                    // Calendar always gets item id 1, while every other entry gets 1 + its
                    // position; the position also sets the order. For example, "Notes" at index 3
                    // gets id 4. Handlers that read these ids depend on the order of items.
                    actionMenu.add(0, (1 + index), index, "Log Call").setIcon(R.drawable.ic_action_calllog);
                    break;
                case "Tasks":
                case "TASKS":
                    Boolean hasManagePrivilege = true;
                    // Tasks are gated by CREATE_TASK only for projects. For every other object the
                    // Add Task entry is always shown.
                    if (objectId == AppConstants.OBJECT_PROJECTS) {
                        hasManagePrivilege = AppUtil.checkPrivilege(objectId, "CREATE_TASK", null);
                    }
                    if (hasManagePrivilege) {
                        actionMenu.add(0, (1 + index), index, "Add Task").setIcon(R.drawable.ic_action_task);
                    }
                    break;
                case "Notes":
                case "NOTES":
                    actionMenu.add(0, (1 + index), index, "Add Note").setIcon(R.drawable.notes);
                    break;
                case "FOLLOWUPS":
                case "Follow Ups":
                    if (AppUtil.checkPrivilege(objectId, "FOLLOW_UP", configData))
                        actionMenu.add(0, (1 + index), index, "Schedule Follow Up").setIcon(R.drawable.follow_up);
                    break;
                case "Documents":
                case "DOCUMENTS":
                    actionMenu.add(0, (1 + index), index, "Add Document").setIcon(R.drawable.documents);
                    break;
                case "Emails":
                case "EMAILS":
                    if (AppUtil.checkPrivilege(objectId, "EMAILS", configData))
                        actionMenu.add(0, (1 + index), index, "Send Email").setIcon(R.drawable.ic_action_emails);
                    break;
            }
        }
    }

    /**
     * Interface method implementation to handle the user action in the alert.
     *
     * @param eventResult.
     * @param eventName.
     * @param focusView.
     */
    @Override
    public void onAlertResponse(int eventResult, String eventName, View focusView) {
        if ("MandatoryCheck".equals(eventName)) {
            if (null != focusView) {
                setFocusToField(focusView);
            }
        } else if ("NetworkError".equals(eventName)) {
            // Both branches re-enable the view that triggered the request. Only the positive
            // button also fires its click again.
            if (eventResult == Dialog.BUTTON_POSITIVE && null != focusView) {
                focusView.setClickable(true);
                focusView.setEnabled(true);
                focusView.performClick();
            } else if (null != focusView) {
                focusView.setClickable(true);
                focusView.setEnabled(true);
            }

        } else if ("memoryCleared".equals(eventName)) {
            Intent intent = new Intent(context, SignIn.class);
            // CLEAR_TOP removes activities above SignIn when it is already in the task, so the
            // user lands on sign-in after memory was cleared.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } else if (eventName.contains("projectContact")) {
            if (eventResult == Dialog.BUTTON_POSITIVE) {
                if (ConfigHelper.hasManagePrivilege(AppConstants.OBJECT_CONTACTS)) {
                    String timesheetId = eventName.split("_")[1];
                    String projectId = eventName.split("_")[2];
                    ObjectCreate objectCreate = new ContactCreate();
                    Bundle args = new Bundle();
                    args.putLong("objectId", AppConstants.OBJECT_CONTACTS);
                    args.putString("actionType", "AddContact");
                    args.putString("projectId", projectId);
                    args.putString("timesheetId", timesheetId);
                    args.putString("fromObject", "fromTimesheet");
                    args.putString("fragmentName", "ProjectContact");
                    objectCreate.setArguments(args);
                    ((VelvizaHomePage) context).switchFragment(objectCreate, AppConstants.OBJECT_CONTACTS + "Object_Create");
                } else {
                    AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                    alertDialogUtil.alertDialogBuilder(context, "Error", context.getResources().getString(R.string.privilege_warning), 1, null, null, 0, null);
                    // The progress overlay is removed only on this no-privilege path.
                    ProgressOverlay.removeProgress();
                }
            }

        }
    }

    @Override
    public void onAppClick(List<String> objectRefIds, long resourceId) throws JSONException {
        // The flag is set before the load call, so it is already true while the view page loads.
        isFromOtherApp = true;
        loadObjectViewPage(resourceId, objectRefIds, true);
    }

    /**
     * Check for the edit security access for the login user.
     *
     * @param object, check for the edit access of the object.
     * @param objectId.
     */
    public boolean editSecurityLevel(JSONObject object, long objectId) {
        String loginEmployeeId = defaultConstants.getUserData().getEmployeeId();
        // Super users get edit access before any configuration is loaded or checked.
        if ("true".equals(defaultConstants.getUserData().getIsSuperUser())) {
            return true;
        }
        String configData = null;
        if (objectId == AppConstants.OBJECT_CONTACTS) {
            configData = VelvizaGlobalConfigData.contactConfigData.getContactConfigData(context);
        } else if (objectId == AppConstants.OBJECT_CASES) {
            configData = VelvizaGlobalConfigData.casesConfigData.getConfigData(context);
        } else if (objectId == AppConstants.OBJECT_CUSTOMERS) {
            configData = VelvizaGlobalConfigData.customerConfigData.getCustomerConfigData(context);
        } else if (objectId == AppConstants.OBJECT_LEADS) {
            configData = VelvizaGlobalConfigData.leadConfigData.getLeadsConfigData(context);
        } else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
            configData = VelvizaGlobalConfigData.opportunityConfigData.getOpportunityConfigData(context);
        } else if(AppConstants.extendedAppMap!=null && AppConstants.extendedAppMap.containsKey(objectId)) {
            configData = VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllCasesConfigData(context, null, true, objectId);
        }
        if (configData != null) {
            try {
                JSONObject configDataJson = new JSONObject(configData);
                String editAccessLevel = configDataJson.optString("editAccessLevel");
                String isViewSecurityExceptionEnabled = configDataJson.optString("isViewSecurityExceptionEnabled");
                if ("ALL".equalsIgnoreCase(editAccessLevel)) {
                    return true;
                } else if ("EMPLOYEE".equalsIgnoreCase(editAccessLevel)) {
                    SubOrdinatesHelper subOrdinatesHelper = new SubOrdinatesHelper();
                    Cursor subOrdinatesCursor = subOrdinatesHelper.getParentSubOrdinates();
                    if (subOrdinatesCursor != null && subOrdinatesCursor.getCount() > 0) {
                        subOrdinatesCursor.moveToFirst();
                        // Walks every subordinate row, and a match on employee_id returns at once.
                        for (int index = 0; index < subOrdinatesCursor.getCount(); index++) {
                            String subOrdinatesEmployeeId = subOrdinatesCursor.getString(subOrdinatesCursor.getColumnIndex("employee_id"));
                            if (null != subOrdinatesEmployeeId && null != loginEmployeeId && (loginEmployeeId.equals(subOrdinatesEmployeeId))) {
                                return true;
                            }
                            subOrdinatesCursor.moveToNext();
                        }
                    }
                    if (object != null) {
                        String transactionId = "assigneeObjectId";
                        String assigneeObjectRefId = "assigneeObjectRefId";
                        // The assignee field names depend on the object. Cases and extended apps
                        // use assignedObjectId/assignedObjectRefId, opportunities use
                        // assignedToObjectId/assignedToObjectRefId, and every other object uses
                        // assigneeObjectId/assigneeObjectRefId. A key the record lacks gives an
                        // empty string from optString, and the assignment check then simply fails.
                        if (objectId == AppConstants.OBJECT_CASES || (AppConstants.extendedAppMap!=null && AppConstants.extendedAppMap.containsKey(objectId))) {
                            transactionId = "assignedObjectId";
                            assigneeObjectRefId = "assignedObjectRefId";
                        } else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
                            transactionId = "assignedToObjectId";
                            assigneeObjectRefId = "assignedToObjectRefId";
                        }
                        String assigneeObjectId = object.optString(transactionId);
                        String assignedObjectRefId = object.optString(assigneeObjectRefId);
                        // An assignee object id of "8" compares the ref id with the login employee
                        // id, and "91" compares it with the ids in the configuration's teams
                        // array. Any other value skips the assignment check.
                        if (assigneeObjectId != null && "8".equals(assigneeObjectId)) {
                            if (assignedObjectRefId != null && loginEmployeeId != null) {
                                if (loginEmployeeId.equals(assignedObjectRefId)) {
                                    return true;
                                }
                            }
                        } else if (assigneeObjectId != null && "91".equals(assigneeObjectId)) {
                            JSONArray teamsJSONArray = configDataJson.optJSONArray("teams");
                            if (teamsJSONArray != null && teamsJSONArray.length() > 0) {
                                for (int teamIndex = 0; teamIndex < teamsJSONArray.length(); teamIndex++) {
                                    JSONObject teamObject = teamsJSONArray.optJSONObject(teamIndex);
                                    String teamId = teamObject.optString("id");
                                    if (null != teamId && assignedObjectRefId != null && teamId.equals(assignedObjectRefId)) {
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                    // The exception list is read only when the flag is exactly "Y". Entries are
                    // matched on objectRefId against the login employee id.
                    if ("Y".equals(isViewSecurityExceptionEnabled)) {
                        JSONArray viewSecurityExceptionList = configDataJson.optJSONArray("viewSecurityExceptionList");
                        if (viewSecurityExceptionList != null && viewSecurityExceptionList.length() > 0) {
                            for (int index = 0; index < viewSecurityExceptionList.length(); index++) {
                                JSONObject object1 = viewSecurityExceptionList.optJSONObject(index);
                                if (object1.optString("objectRefId").equals(loginEmployeeId)) {
                                    return true;
                                }
                            }
                        }
                    }
                    return false;
                }
            } catch (JSONException jsonException) {
                Log.d("AppCommonUtil", "editSecurityLevel : " + jsonException.getMessage());
            }
        }
        // Every path that does not decide otherwise grants edit access. That includes no config
        // for the object, an edit access level other than ALL or EMPLOYEE, and a config string
        // that fails to parse; all of them end here with true.
        return true;
    }

    /**
     * Get the layout Generation object.
     *
     * @return layoutGeneration.
     */
    public LayoutGeneration getLayoutGeneration() {
        return layoutGeneration;
    }

    /**
     * Set the layoutGeneration value.
     *
     * @param layoutGeneration.
     */
    public void setLayoutGeneration(LayoutGeneration layoutGeneration) {
        this.layoutGeneration = layoutGeneration;
    }

    /**
     * Get the download link from the server for the given file id.
     *
     * @param id.
     */
    public void getDownloadFileById(String id) {
        String url = "dao/document?a=getDocumentDownloadUrl&ac=common";
        ConnectionList connectionArray = new ConnectionList();
        connectionArray.add(new VelvizaNameValuePair("id", id));
        connectionArray.add(new VelvizaNameValuePair("resType", "mobileApp"));
        connectionArray.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        // The reply is handled through this object's response callback under the tag
        // "getDownloadFile".
        executeHttpCall(context, url, connectionArray, this, "post", "getDownloadFile", false);
    }

    /**
     * Get the discount type drop down fields.
     *
     * @param context.
     */
    public static List<String> getDiscountSpinnerFileds(String context) {
        List<String> discountTypeDropDownFields = new ArrayList<>();
        // Advanced search puts a placeholder first. This shifts "%" from position 0 to 1 and
        // "Fixed" from 1 to 2.
        if ("AdvancedSearch".equals(context)) {
            discountTypeDropDownFields.add("Please Choose");
        }
        discountTypeDropDownFields.add("%");
        discountTypeDropDownFields.add("Fixed");
        return discountTypeDropDownFields;
    }

    /**
     * Get the due date with the number of days to be added.
     *
     * @param days.
     * @param dateString.
     */
    public String getDueDate(int days, String dateString) {
        // Parsing and formatting share the user's date format, so the result comes back in the
        // same pattern as the input. Locale.ENGLISH keeps month names independent of the device
        // language.
        DateFormat df = new SimpleDateFormat(defaultConstants.getUserData().getDateFormat(), Locale.ENGLISH);
        Calendar calendar1 = Calendar.getInstance();
        Date date1 = null;
        // A null or unparsable date leaves the calendar at the current moment, so the due date
        // counts from now.
        if (dateString != null) {
            try {
                date1 = df.parse(dateString);
                calendar1.setTime(date1);
            } catch (ParseException e) {
                Log.e(ParseException.class.getSimpleName(), e.getMessage());

            }
        }
        // Adding to DAY_OF_YEAR rolls over month and year ends, and negative days move backward.
        // For example, adding 5 days to the 28th of a 30-day month gives the 3rd of the next
        // month.
        calendar1.add(Calendar.DAY_OF_YEAR, days);

        return df.format(calendar1.getTime());

    }

    /**
     * Clear the address and phone, email data for invoices, purchase orders, estimates, orders and work orders.
     *
     * @param currentView.
     * @param context.
     * @param objectId.
     */
    public void clearAddressData(ViewGroup currentView, Context context, long objectId) {

        Spinner billingAddressSpinner = (Spinner) currentView.findViewWithTag("Billing Address");
        Spinner shippingAddressSpinner = (Spinner) currentView.findViewWithTag("Shipping Address");
        Spinner phone = null, email = null;
        Spinner serviceLocation = null;
        // Invoices and purchase orders keep the phone and email spinners inside "~container"
        // groups, reached through R.id.sp_value, while the other objects tag the spinners
        // directly. Any lookup may return null, so each reset below checks for it.
        if (objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
            ViewGroup phoneViewGroup = (ViewGroup) currentView.findViewWithTag("phoneNumber~container");
            if (phoneViewGroup != null)
                phone = (Spinner) phoneViewGroup.findViewById(R.id.sp_value);

            ViewGroup emailViewGroup = (ViewGroup) currentView.findViewWithTag("emailAddress~container");
            if (emailViewGroup != null)
                email = (Spinner) emailViewGroup.findViewById(R.id.sp_value);
        } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
            phone = (Spinner) currentView.findViewWithTag("phoneNumbers");

            email = (Spinner) currentView.findViewWithTag("emailAddresses");

        } else if (objectId == AppConstants.OBJECT_WORKODERS) {
            serviceLocation = (Spinner) currentView.findViewWithTag("service Location Address");
        } else if (objectId == AppConstants.OBJECT_ORDERS) {
            phone = (Spinner) currentView.findViewWithTag("orderPhone");
            email = (Spinner) currentView.findViewWithTag("orderEmail");
        }
        // Invoice spinners are reset to empty adapters. Estimates, orders, purchase orders and
        // work orders instead get a single "Select One" entry.
        if (objectId == AppConstants.OBJECT_INVOICE) {
            if (null != billingAddressSpinner) {
                ArrayAdapter<String> phoneNumbersAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item,
                        new ArrayList<String>());
                phoneNumbersAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                billingAddressSpinner.setAdapter(phoneNumbersAdapter);
            }

            if (null != shippingAddressSpinner) {
                ArrayAdapter<String> shippingNumberssAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item,
                        new ArrayList<String>());
                shippingNumberssAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                shippingAddressSpinner.setAdapter(shippingNumberssAdapter);
            }

            if (null != phone) {
                ArrayAdapter<String> phoneAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item,
                        new ArrayList<String>());
                phoneAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                phone.setAdapter(phoneAdapter);
            }

            if (null != email) {
                ArrayAdapter<String> emailAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item,
                        new ArrayList<String>());
                emailAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                email.setAdapter(emailAdapter);
            }
        }
        if (objectId == AppConstants.OBJECT_ESTIMATES) {
            List<DropDown> dropDownValues = new ArrayList<>();
            DropDown dropDown = new DropDown();
            dropDown.setName("Select One");
            dropDownValues.add(dropDown);
            // All adapters in this block share one list, so a change made through one adapter
            // changes what every spinner shows.
            if (null != billingAddressSpinner) {
                billingAddressSpinner.setAdapter(new FillDropDownData(context, android.R.layout.simple_spinner_item, dropDownValues));
            }
            if (null != shippingAddressSpinner) {
                shippingAddressSpinner.setAdapter(new FillDropDownData(context, android.R.layout.simple_spinner_item, dropDownValues));
            }

            if (null != phone) {
                phone.setAdapter(new FillDropDownData(context, android.R.layout.simple_spinner_item, dropDownValues));
            }

            if (null != email) {
                email.setAdapter(new FillDropDownData(context, android.R.layout.simple_spinner_item, dropDownValues));
            }
        } else if (objectId == AppConstants.OBJECT_ORDERS
                || objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
            List<DropDown> dropDownValues = new ArrayList<>();
            DropDown dropDown = new DropDown();
            dropDown.setName("Select One");
            dropDownValues.add(dropDown);
            if (null != phone) {
                phone.setAdapter(new FillDropDownData(context, android.R.layout.simple_spinner_item, dropDownValues));
            }

            if (null != email) {
                email.setAdapter(new FillDropDownData(context, android.R.layout.simple_spinner_item, dropDownValues));
            }

        }
        if (objectId == AppConstants.OBJECT_WORKODERS) {
            List<DropDown> dropDownValues = new ArrayList<>();
            DropDown dropDown = new DropDown();
            dropDown.setName("Select One");
            dropDownValues.add(dropDown);
            if (null != serviceLocation) {
                serviceLocation.setAdapter(new FillDropDownData(context, android.R.layout.simple_spinner_item, dropDownValues));
            }
        }
    }

    /**
     * Class for Spinner filling data. Where the data is list of DropDown
     */
    public static class FillDropDownData extends ArrayAdapter<DropDown> {
        /**
         * The same list is handed to the superclass and also drives getCount and the row text.
         */
        List<DropDown> data;
        Context context;
        int resourceId = 0;

        public FillDropDownData(Context context, int resource, List<DropDown> data) {
            super(context, resource, data);
            this.context = context;
            this.resourceId = resource;
            this.data = data;
        }

        public int getCount() {
            return data.size();
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            // A recycled view is reused as is. The cast below relies on the root of
            // simple_spinner_item being a TextView, and inflation always uses the platform layouts
            // rather than resourceId.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                v = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
            } else {
                v = convertView;
            }
            TextView text = (TextView) v;
            text.setText(data.get(position).getName());
            return v;

        }

        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View v;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                v = inflater.inflate(android.R.layout.simple_spinner_dropdown_item,
                        parent, false);
            } else {
                v = convertView;
            }
            // The cast relies on the root of simple_spinner_dropdown_item being a CheckedTextView.
            CheckedTextView text = (CheckedTextView) v;
            text.setText(data.get(position).getName());
            return v;
        }
    }
}
