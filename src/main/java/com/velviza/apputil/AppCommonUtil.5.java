package com.velviza.apputil;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.cases.CaseConstants;
import com.velviza.contacts.ContactConstants;
import com.velviza.customers.CustomerConstants;
import com.velviza.customviews.RadioToggleGroup;
import com.velviza.estimate.EstimateConstants;
import com.velviza.expensereport.ExpenseReportConstants;
import com.velviza.interfaces.OnAppClick;
import com.velviza.inventory.InventoryConstants;
import com.velviza.invoice.InvoiceConstants;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Utility class for various purpose.
 */
public class AppCommonUtil implements OnHttpResponse,
        OnAlertResponse, OnAppClick {
    /**
     * Static and shared by all instances; renderReminderView uses it for the inflater and the
     * spinner adapters, so it must be set before that runs.
     */
    private static Context context;
    private DefaultConstants defaultConstants;

    /**
     * Written only by the Long overload of retrieveTagData and read by the boolean overload; while
     * null, none of the per-object extras are added.
     */
    private Long objectId;


    /**
     * Clears the all added search conditions from UI.
     *
     * @param viewGroup - viewGroup to clear data recursively.
     */
    public void clearAllSearchData(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            // EditText is a TextView, so this test has to stay ahead of the TextView branches
            // below.
            if (view instanceof EditText) {
                ((EditText) view).setText("");
            } else if (view instanceof Spinner) {
                ((Spinner) view).setSelection(0);
            } else if (view instanceof TextView && (view.getId() == R.id.tv_value || view.getId() == R.id.tv_to_value)) {
                ((TextView) view).setText("");
                // The tag is cleared along with the text, so no stored value is left on the field.
                view.setTag(null);
            } else if (view instanceof ImageView && view.getId() == R.id.iv_remove) {
                ((ImageView) view).setImageResource(R.drawable.ic_action_next_item);
            } else if (view instanceof FlowLayout) {
                FlowLayout flowLayout = (FlowLayout) view;
                if (flowLayout.getChildCount() > 0) {
                    // Every child but the last is removed, so the trailing child stays in place
                    // for new entries; a layout with a single child is left as it is.
                    flowLayout.removeViews(0, flowLayout.getChildCount() - 1);
                }
            } else if (view instanceof CheckBox && ((CheckBox) view).isChecked()) {
                ((CheckBox) view).setChecked(false);
            } else if (view instanceof Switch && ((Switch) view).isChecked()) {
                ((Switch) view).setChecked(false);
            } else if (view instanceof TextView && view.getTag() != null && view.getTag().toString().endsWith("~value")) {
                ((TextView) view).setText("");
                View view1;
                // A tag "x~value" pairs with a remove icon tagged "x~remove" in the same group;
                // for example "status~value" resets "status~remove". Only the text before the
                // first "~" is used.
                view1 = viewGroup.findViewWithTag(view.getTag().toString().split("~")[0] + "~remove");
                if (view1 != null) {
                    ((ImageView) view1).setImageResource(R.drawable.ic_action_next_item);
                }
            } else if (view instanceof RadioGroup && ((RadioGroup) view).getCheckedRadioButtonId() != -1) {
                ((RadioGroup) view).clearCheck();
            } else if (view instanceof RadioToggleGroup && ((RadioGroup) view).getCheckedRadioButtonId() != -1) {
                ((RadioToggleGroup) view).clearCheck();
            } else if (view instanceof ViewGroup && view.getTag() != null && (((view.getTag()).equals("tags~valueContainer")) || ((view.getTag()).equals("labels~valueContainer")))) {
                ViewGroup viewGroup1 = (ViewGroup) view;
                // As with the flow layout, the last child is kept; tags and labels containers are
                // emptied here and not searched any further.
                viewGroup1.removeViews(0, viewGroup1.getChildCount() - 1);
            } else if (view instanceof ViewGroup) {
                // Only groups not matched above are searched recursively, so flow layouts, radio
                // groups and tag containers are never descended into.
                clearAllSearchData((ViewGroup) view);
            }
        }
    }

    /**
     * Builds one JSON object per reminder row in llReminderContainer; a null container gives an
     * empty array. Each row is expected to hold the type and period spinners.
     */
    public JSONArray retrieveReminderData(LinearLayout llReminderContainer, String mode) throws JSONException {
        String reminderText;
        String reminderTime;
        String durationType;
        JSONArray reminderNotifications = new JSONArray();
        if (llReminderContainer != null) {
            for (int i = 0; i < llReminderContainer.getChildCount(); i++) {
                View reminderView = llReminderContainer.getChildAt(i);
                Spinner reminder = (Spinner) llReminderContainer.getChildAt(i)
                        .findViewById(R.id.sp_reminder_type);
                Spinner durationTypeSpinner = (Spinner) llReminderContainer.getChildAt(i)
                        .findViewById(R.id.sp_timePeriod);
                EditText reminderTimeEditText = (EditText) llReminderContainer.getChildAt(i)
                        .findViewById(R.id.et_time);

                if (reminderTimeEditText != null) {
                    reminderTime = reminderTimeEditText.getText().toString().trim();
                } else {
                    reminderTime = "";
                }
                // Blank entries and a lone "." are skipped, so such rows send no reminder.
                if (!"".equals(reminderTime) && !".".equals(reminderTime)) {
                    // Leading zeros are stripped but a lone zero is kept: "007" gives "7", "000"
                    // gives "0", and "0.5" gives ".5".
                    reminderText = reminderTime.replaceFirst("^0+(?!$)", "");
                    JSONObject reminderNotification = new JSONObject();
                    reminderNotification.put("reminderType", reminder.getSelectedItem().toString());
                    reminderNotification.put("duration", reminderText);
                    // The period is sent in upper case, e.g. "Minutes" becomes "MINUTES";
                    // renderReminderView matches it back ignoring case.
                    durationType = durationTypeSpinner.getSelectedItem().toString().toUpperCase(Locale.getDefault());
                    reminderNotification.put("durationType", durationType);
                    // Rows built by renderReminderView carry their source JSON under this tag. In
                    // Edit mode its identifiers and reminderTime are copied back, always as
                    // strings, so the edit refers to the existing reminders.
                    if ("Edit".equals(mode) && reminderView != null && reminderView.getTag(R.string.reminder_notification) != null) {  // add the tag Value to Json while update/edit
                        JSONObject testData = (JSONObject) reminderView.getTag(R.string.reminder_notification);

                        if (null != testData) {

                            if (testData.has("reminderTime")) {
                                reminderNotification.put("reminderTime", testData.optString("reminderTime"));
                            }
                            if (testData.has("id")) {
                                reminderNotification.put("id", testData.optString("id"));
                            }
                            if (testData.has("isReminderSent")) {
                                reminderNotification.put("isReminderSent", testData.optString("isReminderSent"));
                            }
                            if (testData.has("durationTypeId")) {
                                reminderNotification.put("durationTypeId", testData.optString("durationTypeId"));
                            }
                            if (testData.has("reminderTypeId")) {
                                reminderNotification.put("reminderTypeId", testData.optString("reminderTypeId"));
                            }
                        }
                    }
                    reminderNotifications.put(reminderNotification);
                }
            }
        }
        return reminderNotifications;
    }

    /**
     * Convert the HTML data into Text.
     *
     * @param noteMessageHtml - the HTML content.
     * @return - This return the plain text.
     */
    public static String convertHtmlToText(String noteMessageHtml) {
        // Jsoup returns the document's combined text with markup removed and whitespace
        // normalised.
        Document noteDocument = Jsoup.parse(noteMessageHtml);
        return noteDocument.text();
    }

    /**
     * Returns removed tag details.
     *
     * @param removedTags - the removed tags in view.
     * @return - returns the removed tag details in JSON array format.
     * @throws NumberFormatException - to catch invalid format exception.
     * @throws JSONException         - to catch Json Exception.
     */
    public JSONArray retrieveRemovedTags(Map<String, DropDown> removedTags) throws NumberFormatException, JSONException {
        // A null map gives an empty array.
        JSONArray removedTagJsonArray = new JSONArray();
        if (removedTags != null) {
            for (Map.Entry<String, DropDown> entry : removedTags.entrySet()) {
                DropDown removedTag = entry.getValue();
                String removedTagId = removedTag.getId();
                String removedTagName = removedTag.getName();
                String objectLabelId = removedTag.getTypeCode();
                JSONObject removedTagJson = new JSONObject();
                removedTagJson.put("id", removedTagId);
                // labelId needs a numeric id; a non-numeric id throws NumberFormatException and no
                // array is returned.
                removedTagJson.put("labelId", Integer.parseInt(removedTagId));
                removedTagJson.put("labelName", removedTagName);
                // objectLabelId is added only when the type code is non-empty.
                if (objectLabelId != null && !objectLabelId.isEmpty()) {
                    removedTagJson.put("objectLabelId", objectLabelId);
                }
                removedTagJsonArray.put(removedTagJson);
            }
        }
        return removedTagJsonArray;
    }

    /**
     * Returns added tags.
     *
     * @param tagsContainer - the new tag container view
     * @return - the tag data's which was entered by user.
     * @throws JSONException - JSONException to parsing error.
     */
    public JSONArray retrieveAddedTags(ViewGroup tagsContainer) throws JSONException {
        JSONArray addedTagJsonArray = new JSONArray();
        if (tagsContainer != null) {
            // The last child is left out, matching the add case of retrieveTagData.
            for (int i = 0; i < tagsContainer.getChildCount() - 1; i++) {
                DropDown dropDown = (DropDown) tagsContainer.getChildAt(i).findViewById(androidx.media.R.id.text).getTag();
                if (dropDown != null) {
                    String objectLabelId = dropDown.getTypeCode();
                    // Only tags with an empty or null type code count as newly added.
                    if ("".equals(objectLabelId) || objectLabelId == null) {
                        JSONObject addedTagJson = new JSONObject();
                        addedTagJson.put("id", dropDown.getId());
                        addedTagJson.put("labelId", Integer.parseInt(dropDown.getId()));
                        addedTagJson.put("labelName", dropDown.getName());
                        // With org.json, putting a null value drops the key, so each added tag
                        // carries no objectLabelId entry at all rather than a JSON null.
                        addedTagJson.put("objectLabelId", null);
                        addedTagJsonArray.put(addedTagJson);
                    }
                }
            }
        }
        return addedTagJsonArray;
    }

    /**
     * Tag data's for CRUD.
     *
     * @param jsonObject    - json object contains the data's key given as contains.
     * @param tagsContainer - tags Container view
     * @param objectId      - id of the object the tags belong to
     * @return - returns the detail json object with tag data's inserted
     * @throws JSONException - to catch JSON parse exception.
     */
    public JSONObject retrieveTagData(JSONObject jsonObject, ViewGroup tagsContainer,Long objectId) throws JSONException {
        // Stored in the field, so later calls to the boolean overload on this instance still see
        // this objectId.
        this.objectId = objectId;
        return  retrieveTagData(jsonObject,tagsContainer,false);
    }

    /**
     * Inflates one reminder row and appends it to the container. The row offers pop-up and email
     * types and periods from minutes to weeks, and is filled from reminderJsonData when that is
     * not null.
     */
    public void renderReminderView(final LinearLayout llRemindMeContainer, JSONObject reminderJsonData) throws JSONException {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final LinearLayout llRemindMe = (LinearLayout) layoutInflater.inflate(R.layout.activities_create_remindme, llRemindMeContainer, false);
        // Keeps the server JSON on the row so retrieveReminderData can send its identifiers back
        // in Edit mode.
        llRemindMe.setTag(R.string.reminder_notification, reminderJsonData);
        llRemindMeContainer.addView(llRemindMe);

        final Spinner reminderTypeSpinner = (Spinner) llRemindMe.findViewById(R.id.sp_reminder_type);
        final Spinner durationTypeSpinner = (Spinner) llRemindMe.findViewById(R.id.sp_timePeriod);
        final EditText reminderEditText = (EditText) llRemindMe.findViewById(R.id.et_time);
        final ImageView addReminderNotificationImageView = (ImageView) llRemindMe.findViewById(R.id.iv_addorDelete);
        // Default for a new row; it is overwritten below when reminderJsonData is not null.
        reminderEditText.setText(R.string.default_remainder_value);
        reminderEditText.setSelection(reminderEditText.getText().length());

        List<String> type = new ArrayList<String>();

        type.add("Pop-up");
        type.add("Email");

        FillCustomDropDown fillTypeDrop = new FillCustomDropDown(context, android.R.layout.simple_spinner_item, type);
        reminderTypeSpinner.setAdapter(fillTypeDrop);

        List<String> period = new ArrayList<String>();

        period.add("Minutes");
        period.add("Hours");
        period.add("Days");
        period.add("Weeks");
        FillCustomDropDown fillPeriodDrop = new FillCustomDropDown(context, android.R.layout.simple_spinner_item, period);
        durationTypeSpinner.setAdapter(fillPeriodDrop);

        addReminderNotificationImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clicking removes this row from the container, so retrieveReminderData no longer
                // reads it.
                for (int i = 0; i < llRemindMe.getChildCount(); i++) {
                    llRemindMeContainer.removeView(llRemindMe);
                    reminderEditText.setText("");
                }
            }
        });
        String reminder, type1;
        if (reminderJsonData != null) {

            // When the key is missing the duration falls back to "10".
            if (reminderJsonData.has("duration"))
                reminder = reminderJsonData.getString("duration");
            else
                reminder = "10";


            if (reminderJsonData.has("durationType"))
                type1 = reminderJsonData.getString("durationType");
            else
                type1 = "";

            // A blank duration is shown as "0".
            if ("".equals(reminder.trim())) {
                reminder = "0";
            } else {
                // Whole numbers lose their fraction for display: "15.0" shows as "15", while "1.5"
                // stays as it is. A value that is not a number throws NumberFormatException.
                double p1 = Double.parseDouble(reminder);
                double p2 = Math.floor(Double.parseDouble(reminder));
                int compare = Double.compare(p1, p2);
                if (compare == 0) {
                    reminder = ((int) Double.parseDouble(reminder) + "");
                }
            }
            reminderEditText.setText(reminder);
            reminderEditText.setSelection(reminderEditText.getText().length());
            // Case is ignored, so "MINUTES" selects "Minutes"; with no match the spinner keeps its
            // first item.
            for (int i = 0; i < durationTypeSpinner.getCount(); i++) {
                if (type1.equalsIgnoreCase((String) (durationTypeSpinner.getItemAtPosition(i)))) {
                    durationTypeSpinner.setSelection(i);
                    break;
                }
            }

            // type1 is reused for the reminder type once the duration type has been applied.
            if (reminderJsonData.has("reminderType"))
                type1 = reminderJsonData.getString("reminderType");
            else
                type1 = "";

            for (int i = 0; i < reminderTypeSpinner.getCount(); i++) {
                if (type1.equalsIgnoreCase((String) (reminderTypeSpinner.getItemAtPosition(i)))) {
                    reminderTypeSpinner.setSelection(i);
                    break;
                }
            }
        }
    }

    /**
     * Tag data's for CRUD.
     *
     * @param jsonObject    - json object contains the data's key given as contains.
     * @param tagsContainer - tags Container view
     * @param isUpdate      - true to retrieve all tags, false to skip the last child of the container.
     * @return - returns the detail json object with tag data's inserted
     * @throws JSONException - to catch JSON parse exception.
     */
    public JSONObject retrieveTagData(JSONObject jsonObject, ViewGroup tagsContainer, boolean isUpdate) throws JSONException {
        if (tagsContainer != null) {
            int childCount;
            // Update mode reads every child; add mode skips the last one.
            if (isUpdate) { /* to retrieve all tags in update cases*/
                childCount = tagsContainer.getChildCount();
            } else {  /* to retrieve only added tags in add cases*/
                childCount = tagsContainer.getChildCount() - 1;
            }
            JSONArray addedTagJsonArray = new JSONArray();
            for (int i = 0; i < childCount; i++) {
                DropDown dropDown = (DropDown) tagsContainer.getChildAt(i).findViewById(androidx.media.R.id.text).getTag();
                JSONObject addedTagJson;
                if (dropDown != null) {
                    addedTagJson = new JSONObject();
                    addedTagJson.put("id", dropDown.getId());
                    addedTagJson.put("labelId", AppUtil.parseInteger(dropDown.getId()));
                    addedTagJson.put("labelName", dropDown.getName());
                    if (!"".equals(dropDown.getTypeCode()) && dropDown.getTypeCode() != null) {
                        addedTagJson.put("objectLabelId", dropDown.getTypeCode());
                    } else {
                        // Putting null removes the key, so tags without a type code have no
                        // objectLabelId entry.
                        addedTagJson.put("objectLabelId", null);
                    }
                    // Invoice tags also carry the object id, a checked flag and an empty labels
                    // array.
                    if (Objects.equals(objectId,AppConstants.OBJECT_INVOICE)) {
                        JSONArray jsonArray = new JSONArray();
                        addedTagJson.put("objectId", objectId);
                        addedTagJson.put("isChecked", true);
                        addedTagJson.put("labels", jsonArray);
                    }
                    // For work orders and estimates, objectId is the tag's dependent id, and it is
                    // added only when that id is non-empty.
                    if (Objects.equals(objectId,AppConstants.OBJECT_WORKODERS) || Objects.equals(objectId,AppConstants.OBJECT_ESTIMATES)) {
                            String dependentId = dropDown.getDependentId();
                            if(dependentId!= null && !"".equals(dependentId)) {
                                addedTagJson.put("objectId", dependentId);
                            }
                        }
                    addedTagJsonArray.put(addedTagJson);
                }
            }
            // Replaces any existing "labels" entry. When tagsContainer is null the object comes
            // back unchanged.
            jsonObject.put("labels", addedTagJsonArray);
        }
        return jsonObject;
    }

    /**
     * Privileges are the top-level key names of userProfileStr, and their values are ignored.
     * roleName is a JSON array string of role names.
     */
    void setUserData(String userProfileStr, String roleName) throws JSONException {
        // Fetched once and reused on later calls.
        if (defaultConstants == null) {
            defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        }
        JSONArray names;
        List<String> userPrivileges;
        if (userProfileStr != null) {
            // Invalid JSON in either string throws JSONException.
            JSONObject jsonObject = new JSONObject(userProfileStr);
            names = jsonObject.names();
            if (names != null) {
                userPrivileges = new ArrayList<>();
                for (int i = 0; i < names.length(); i++) {
                    userPrivileges.add(names.getString(i));
                }
                // Built fresh on each call and then swapped in for the previous map, so an object
                // missing from this profile loses its "Y".
                HashMap<Long, String> checkAccessForObjects = new HashMap<>();
                // Only customers, contacts and leads get setHasAccessPrivilege; the other objects
                // record access only in the map.
                if (userPrivileges.contains("CRM_ACCESS_ACCOUNTS")) {
                    checkAccessForObjects.put(AppConstants.OBJECT_CUSTOMERS, "Y");
                    CustomerConstants customerConstants = CustomerConstants.getCustomerConstantsInstance();
                    customerConstants.setHasAccessPrivilege(true);
                    // Manage flags are only ever set to true here, never reset, and each manage
                    // key is checked only when its access key is present.
                    if (userPrivileges.contains("CRM_MANAGE_ACCOUNTS")) {
                        customerConstants.setHasManagePrivilege(true);
                    }
                }
                if (userPrivileges.contains("CRM_ACCESS_CONTACTS")) {
                    checkAccessForObjects.put(AppConstants.OBJECT_CONTACTS, "Y");
                    ContactConstants contactConstants = ContactConstants.getContactConstantsInstance();
                    contactConstants.setHasAccessPrivilege(true);
                    if (userPrivileges.contains("CRM_MANAGE_CONTACTS")) {
                        contactConstants.setHasManagePrivilege(true);
                    }
                }
                if (userPrivileges.contains("CRM_ACCESS_LEADS")) {
                    checkAccessForObjects.put(AppConstants.OBJECT_LEADS, "Y");
                    LeadConstants leadConstants = LeadConstants.getLeadConstantsInstance();
                    leadConstants.setHasAccessPrivilege(true);
                    if (userPrivileges.contains("CRM_MANAGE_LEADS")) {
                        leadConstants.setHasManagePrivilege(true);
                    }
                }
                if (userPrivileges.contains("CRM_ACCESS_OPPORTUNITIES")) {
                    checkAccessForObjects.put(AppConstants.OBJECT_OPPORTUNITIES, "Y");
                    OpportunityConstants opportunityConstants = OpportunityConstants.getOpportunityConstantsInstance();
                    if (userPrivileges.contains("CRM_MANAGE_OPPORTUNITIES")) {
                        opportunityConstants.setHasManagePrivilege(true);
                    }
                }
                if (userPrivileges.contains("CSM_ACCESS_CASES")) {
                    checkAccessForObjects.put(AppConstants.OBJECT_CASES, "Y");
                    CaseConstants caseConstants = CaseConstants.getInstance(AppConstants.OBJECT_CASES);
                    if (userPrivileges.contains("CSM_MANAGE_CASES")) {
                        caseConstants.setHasManagePrivilege(true);
                    }
                }

                if (userPrivileges.contains("ACCESS_EXPENSE_REPORTS")) {
                    checkAccessForObjects.put(AppConstants.OBJECT_EXPENSE_REPORT, "Y");
                    ExpenseReportConstants expenseReportConstants = ExpenseReportConstants.getExpenseReportConstantsInstance();
                    if (userPrivileges.contains("MANAGE_EXPENSE_REPORTS")) {
                        expenseReportConstants.setHasManagePrivilege(true);
                    }
                }
                if (userPrivileges.contains("INVOICE_ACCESS_INVOICES")) {
                    checkAccessForObjects.put(AppConstants.OBJECT_INVOICE, "Y");
                    InvoiceConstants invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
                    if (userPrivileges.contains("INVOICE_MANAGE_INVOICES")) {
                        invoiceConstants.setHasManagePrivilege(true);
                    }
                }
                if (userPrivileges.contains("FIN_VIEW_ESTIMATES")) {
                    checkAccessForObjects.put(AppConstants.OBJECT_ESTIMATES, "Y");
                    EstimateConstants estimateConstants = EstimateConstants.getEstimateConstantsInstance();
                    if (userPrivileges.contains("FIN_MANAGE_ESTIMATES")) {
                        estimateConstants.setHasManagePrivilege(true);
                    }
                }
                if (userPrivileges.contains("FIN_ACCESS_PROPERTIES")) {
                    checkAccessForObjects.put(AppConstants.OBJECT_PROPERTIES, "Y");
                    PropertiesConstants propertiesConstants = PropertiesConstants.getPropertiesConstants();
                    if (userPrivileges.contains("MANAGE_PROPERTIES")) {
                        propertiesConstants.setHasManagePrivilege(true);
                    }
                }
                if (userPrivileges.contains("FIN_VIEW_WORKORDERS")) {
                    checkAccessForObjects.put(AppConstants.OBJECT_WORKODERS, "Y");
                    WorkOrderConstants workOrderConstances = WorkOrderConstants.getWorkOrderConstantsInstance();
                    if (userPrivileges.contains("FIN_MANAGE_WORKORDERS")) {
                        workOrderConstances.setHasManagePrivilege(true);
                    }
                }
                if (userPrivileges.contains("PRJ_ACCESS_TIMESHEETS")) {
                    checkAccessForObjects.put(AppConstants.OBJECT_TIMESHEETS, "Y");
                    TimeSheetsConstants timeSheetsConstants = TimeSheetsConstants.getTimeSheetConstantsInstance();
                    if (userPrivileges.contains("PRJ_MANAGE_TIMESHEETS")) {
                        timeSheetsConstants.setHasManagePrivilege(true);
                    }
                }
                if (userPrivileges.contains("CRM_ACCESS_ORDERS")) {
                    checkAccessForObjects.put(AppConstants.OBJECT_ORDERS, "Y");
                    OrderConstants orderConstants = OrderConstants.getOrdersConstantsInstance();
                    if (userPrivileges.contains("CRM_MANAGE_ORDERS")) {
                        orderConstants.setHasManagePrivilege(true);
                    }
                }
                if (userPrivileges.contains("PRJ_ACCESS_PROJECT_MANAGEMENT")) {
                    checkAccessForObjects.put(AppConstants.OBJECT_PROJECTS, "Y");
                    ProjectConstants projectConstants = ProjectConstants.getProjectConstantsInstance();
                    if (userPrivileges.contains("PRJ_MANAGE_PROJECTS")) {
                        projectConstants.setHasManagePrivilege(true);
                    }
                }
                if (userPrivileges.contains("PUR_ACCESS_SUPPLIERS")) {
                    checkAccessForObjects.put(AppConstants.OBJECT_SUPPLIER, "Y");
                    SupplierConstants supplierConstants = SupplierConstants.getSupplierConstants();
                    if (userPrivileges.contains("PUR_MANAGE_SUPPLIERS")) {
                        supplierConstants.setHasManagePrivilege(true);
                    }
                }
                // SCM_ACCESS_INVENTORY grants both inventory and move transactions.
                if (userPrivileges.contains("SCM_ACCESS_INVENTORY")) {
                    checkAccessForObjects.put(AppConstants.OBJECT_INVENTORY_MANAGEMENT, "Y");
                    InventoryConstants inventoryConstants = InventoryConstants.getInventoryConstants();
                    if (userPrivileges.contains("SCM_MANAGE_INVENTORY")) {
                        inventoryConstants.setHasManagePrivilege(true);
                    }
                }
                if (userPrivileges.contains("SCM_ACCESS_INVENTORY")) {
                    checkAccessForObjects.put(AppConstants.OBJECT_MOVE_TRANSACTION, "Y");
                    MoveTransactionConstants moveTransactionConstants = MoveTransactionConstants.getMoveTransactionConstants();
                    // Move transactions take their manage flag from CFG_INVENTORY, not from an
                    // inventory manage key.
                    if (userPrivileges.contains("CFG_INVENTORY")) {
                        moveTransactionConstants.setHasManagePrivilege(true);
                    }
                }
                if (userPrivileges.contains("PUR_ACCESS_PURCHASEORDERS")) {
                    checkAccessForObjects.put(AppConstants.OBJECT_PURCHASE_ORDERS, "Y");
                    PurchaseOrdersConstants purchaseOrdersConstants = PurchaseOrdersConstants.getPurchaseOrdersConstants();
                    if (userPrivileges.contains("PUR_MANAGE_PURCHASEORDERS")) {
                        purchaseOrdersConstants.setHasManagePrivilege(true);
                    }
                }
                if (userPrivileges.contains("SCM_ACCESS_RECEIPTS")) {
                    checkAccessForObjects.put(AppConstants.OBJECT_RECEIVING, "Y");
                    ReceivingConstants receivingConstants = ReceivingConstants.getReceivingConstants();
                    if (userPrivileges.contains("SCM_MANAGE_RECEIPTS")) {
                        receivingConstants.setHasManagePrivilege(true);
                    }
                }
                if (userPrivileges.contains("SCM_ACCESS_SALES_RETURNS")) {
                    checkAccessForObjects.put(AppConstants.OBJECT_SALES_RETURN, "Y");
                    SalesReturnsConstants salesReturnsConstants = SalesReturnsConstants.getSalesReturnConstance();
                    if (userPrivileges.contains("SCM_MANAGE_SALES_RETURNS")) {
                        salesReturnsConstants.setHasManagePrivilege(true);
                    }
                }
                // Stored only when the profile has at least one key, because names() is null for
                // an empty object, so an empty profile leaves the previous map in place.
                defaultConstants.setCheckAccessForObject(checkAccessForObjects);
            }
        }
        if (roleName != null) {
            JSONArray rolesJsonArray = new JSONArray(roleName);
            List<String> userRoles = new ArrayList<>();
            for (int i = 0; i < rolesJsonArray.length(); i++) {
                userRoles.add(rolesJsonArray.optString(i));
            }
            // Replaces the stored role list with the roles from this call.
            defaultConstants.getUserData().setUserRoles(userRoles);
        }
    }
}
