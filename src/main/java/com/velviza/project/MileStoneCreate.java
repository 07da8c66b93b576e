/*
 * Runs a fragment that creates a project milestone or edits an existing one, and posts it to the
 * server. onViewCreated reads the mode ("Create" or "Edit"), the project id, the billing method
 * and the milestone JSON from the arguments. In Edit mode it fills the form from that JSON;
 * otherwise it makes the logged-in user the assignee and picks the status with type code "1" when
 * one exists. The chosen status and assignee are kept as DropDown tags on their TextViews, and
 * mileStoneJsonFormation reads those tags back when the action bar item is tapped. The resulting
 * request answers through onHttpResponse, which closes the screen and passes the response to the
 * callback given to initMileStoneCreate.
 */
package com.velviza.project;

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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.CommonOptionsList;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.customviews.RichEditor;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.layoutgeneration.DataPopulation;

import java.text.ParseException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MileStoneCreate extends Fragment implements OnObjectSelect, OnHttpResponse {

    private Context context;
    private VelvizaHomePage velvizaHomePage;
    View renderView;
    /**
     * "Create" or "Edit", taken from the arguments; it picks the action bar title, the menu label,
     * whether the form is pre-filled and which request is sent.
     */
    private String isFrom = null;
    private String projectId;
    RichEditor etDescription;
    private String billingMethodName;
    ViewGroup vgAssignedTo;
    ViewGroup vgAmount;
    TextView tvCurrencyCode;
    /**
     * JSON of the milestone being edited. It is parsed again in populateMileStoneView,
     * mileStoneJsonFormation and setFieldName, so all three see the same original values.
     */
    private String detailData;
    /**
     * Set only by populateMileStoneView from the "id" key, so it is filled only in Edit mode; the
     * update request sends it as milestoneId.
     */
    private String mileStoneId;
    /**
     * Currency of the logged-in user; it is shown beside the amount and sent only when an amount
     * was typed.
     */
    String currencyCode;
    OnObjectSelect callBack;
    DefaultConstants defaultConstants;

    // AppCommonUtil Library
    AppCommonUtil commonUtil;

    // AlertDialog Library
    AlertDialogUtil alertDialogUtil;
    View amountView;

    /**
     * onHttpResponse calls callBack without a null check, so this must be called before a save
     * response can arrive.
     */
    public void initMileStoneCreate(OnObjectSelect callBack) {
        this.callBack = callBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        velvizaHomePage = (VelvizaHomePage) getActivity();
        commonUtil = new AppCommonUtil(context);
        // Initialise Alert Util
        alertDialogUtil = new AlertDialogUtil();
        // isFrom is read here so that the action bar title matches the mode. The action bar title
        // is set again whenever the fragment is shown.
        if (this.getArguments() != null) {
            isFrom = this.getArguments().getString("isFrom");
        }
        // Sets the title now rather than waiting for a visibility change; this works only because
        // velvizaHomePage and isFrom are assigned above.
        onHiddenChanged(false);

        setHasOptionsMenu(true);
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        renderView = inflater.inflate(R.layout.milestone_create, container, false);
        etDescription = renderView.findViewById(R.id.et_value);
        etDescription.setEditorHeight(120);
        etDescription.setEditorFontSize(17);
        etDescription.setPadding(5,5,5,5);
        // Starts the rich editor empty; in Edit mode populateMileStoneView fills it afterwards
        // from detailData.
        if (etDescription != null && !"".equals(etDescription.getText())) {
            etDescription.setText("");
        }
        return renderView;

    }


    /**
     * @param view
     * Initializes the views visibility
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments are read again here because projectId, billingMethodName and detailData
        // are needed only from this point on.
        if (this.getArguments() != null) {
            isFrom = this.getArguments().getString("isFrom");
            projectId = this.getArguments().getString("projectId");
            billingMethodName = this.getArguments().getString("billingMethodName");
            detailData = this.getArguments().getString("detailData");
        }
        AppUtil.onClickRte(etDescription, renderView);
        currencyCode = defaultConstants.getUserData().getCurrencyCode();
        ViewGroup statusContainer = view.findViewById(R.id.status_container);
        vgAssignedTo = view.findViewById(R.id.rl_assigned_container);
        vgAmount = view.findViewById(R.id.amount_container);
        amountView = view.findViewById(R.id.amount_view);
        tvCurrencyCode = view.findViewById(R.id.tv_currency);
        // The amount row is made visible only for the exact billing method "Milestone Billing";
        // for any other value this code leaves it as the layout defines it.
        if (("Milestone Billing").equals(billingMethodName)) {
            vgAmount.setVisibility(View.VISIBLE);
            amountView.setVisibility(View.VISIBLE);
            tvCurrencyCode.setText(currencyCode);
        }
        // Status click handling and its option values are set up before populateMileStoneView or
        // the default selection below write into the same container.
        setStatusType(statusContainer);
        if (("Edit").equals(isFrom)) {
            populateMileStoneView(detailData);
        } else {
            // In Create mode the logged-in user is the default assignee, so mileStoneJsonFormation
            // finds an employee tag even if the picker is never opened.
            setAssignedTo(vgAssignedTo, defaultConstants.getUserData().getEmployeeId(), defaultConstants.getUserData().getEmployeeName());
        }
        vgAssignedTo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Rebuilt on each tap so the connectivity check uses the current context.
                commonUtil = new AppCommonUtil(context);
                if (commonUtil.isConnectingToInternet()) {

                    // Creating an instance of the value options list view to get the list of the assigned to.
                    CommonSearchSelect commonSearchSelectFragment = new CommonSearchSelect();
                    // Passes this fragment as the OnObjectSelect callback; the title carries the
                    // project id after an underscore.
                    commonSearchSelectFragment.initCommonSearchSelect(MileStoneCreate.this, "Select Employee_" + projectId, true);
                    Bundle fragmentArgs = new Bundle();
                    VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                    AppCommonUtil.hideSoftKeyboard(context, v);

                    fragmentArgs.putString("analytics_screenName", "Employee Team :");
                    commonSearchSelectFragment.setArguments(fragmentArgs);
                    velvizaHomePage.switchFragment(commonSearchSelectFragment, AppConstants.OBJECT_PROJECTS + "_CommonSearchSelect");


                } else {
                    // Offline: no picker is opened, and commonUtil shows its own confirmation
                    // instead.
                    commonUtil.showConfirmation(v);
                }
            }
        });
        // Looks for an enabled status whose type code is "1". For type codes ["2","1","3"], the
        // loop sets the flag at index 1 and stops there.
        boolean isStatusEnabled = false;
        List<DropDown> statusList = defaultConstants.getStatusEnabled();
        for (int i = 0; i < statusList.size(); i++) {
            DropDown obj = statusList.get(i);
            String statusCode = obj.getTypeCode();
            if ("1".equals(statusCode)) {
                isStatusEnabled = true;
                break;
            }
        }
        if (("Edit").equals(isFrom)) {
            // In Edit mode the status container, already filled from detailData by
            // populateMileStoneView, is passed to setDefaultValueToSelectField with the enabled
            // status list.
            commonUtil.setDefaultValueToSelectField(statusContainer, defaultConstants.getStatusEnabled());
        } else {
            if (isStatusEnabled) {
                TextView tvValue = statusContainer.findViewById(R.id.tv_value);
                ImageView ivRemove = statusContainer.findViewById(R.id.iv_remove);
                // In Create mode the status with type code "1" is preselected and its remove icon
                // is disabled.
                setDefaultDataForSelectFields("1", defaultConstants.getStatusEnabled(), tvValue, ivRemove);
            } else {
                commonUtil.setDefaultValueToSelectField(statusContainer, defaultConstants.getStatusEnabled());
            }
        }
    }

    /**
     * @param menu
     * @param inflater Items in the action bar will be set in the onCreateOptionsMenu
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears items left by earlier fragments before inflating the shared home menu, so entries
        // do not pile up.
        menu.clear();
        inflater.inflate(R.menu.home_page_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        MenuItem createItem = menu.findItem(R.id.action_create);
        MenuItem advanceSearchItem = menu.findItem(R.id.action_advanced_search);
        searchItem.setVisible(false);
        advanceSearchItem.setVisible(false);
        createItem.setVisible(true);
        // Removing the icon lets the item show only its Create or Update title as text.
        createItem.setIcon(0);
        createItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        // Any isFrom other than "Create", null included, shows the Update label.
        if ("Create".equals(isFrom)) {
            createItem.setTitle(R.string.create_string);
        } else {
            createItem.setTitle(R.string.update_string);
        }
    }

    /**
     * @param item Click action for action bar items.
     * @return Selected action bar item
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id != android.R.id.home) {
            if (id == R.id.action_create) {
                // Null means the milestone name was empty; an alert has already been shown and no
                // request is sent.
                JSONObject mileStoneJson = mileStoneJsonFormation();
                if (mileStoneJson != null) {
                    ConnectionList connectionList = new ConnectionList();
                    connectionList.add(new VelvizaNameValuePair("projectId", projectId));
                    connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                    // Create sends projectObjectId and milestoneInformation. Every other mode
                    // sends objectId, milestoneId, the change summary from setFieldName and
                    // milestoneData, in that order.
                    if ("Create".equals(isFrom)) {
                        connectionList.add(new VelvizaNameValuePair("projectObjectId", String.valueOf(AppConstants.OBJECT_PROJECTS)));
                        connectionList.add(new VelvizaNameValuePair("milestoneInformation", String.valueOf(mileStoneJson)));
                        commonUtil.executeHttpCall(context, "dao/v5/projects?a=createMilestone", connectionList, this, "post", "createMileStone", false);
                    } else {
                        connectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_PROJECTS)));
                        connectionList.add(new VelvizaNameValuePair("milestoneId", mileStoneId));
                        setFieldName(mileStoneJson, detailData, connectionList);
                        connectionList.add(new VelvizaNameValuePair("milestoneData", String.valueOf(mileStoneJson)));
                        commonUtil.executeHttpCall(context, "dao/v5/projects?a=updateMilestone", connectionList, this, "post", "updateMileStone", false);
                    }
                }
            }
        } else {
            getActivity().onBackPressed();
        }

        // The parent's result is returned for every item, including the create item after its
        // request has been started.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Compares the original detailData against the JSON about to be sent, using five keys and the
     * order shown. attributeName lists every changed attribute; fieldName keeps only the last one
     * found. If both name and amount changed, attributeName is ["name","amount"] and fieldName is
     * "amount". If nothing changed, the values are "" and "[]". A parse failure adds neither
     * parameter.
     */
    private void setFieldName(JSONObject mStoneJson, String detailJson, ConnectionList connectionList) {
        // Holds the last changed field, or empty when nothing changed
        String fieldName = "";
        try {
            JSONObject oldObject = new JSONObject(detailJson);
            JSONArray attributeArray = new JSONArray();
            if (!oldObject.optString("name").equals(mStoneJson.optString("name"))) {
                attributeArray.put("name");
                fieldName = "name";
            }
            // The status is compared by its "status" id but reported as "statusMeaning". In the
            // same way, the assignee is compared by "employeeId" and reported as "employeeName".
            if (!oldObject.optString("status").equals(mStoneJson.optString("status"))) {
                attributeArray.put("statusMeaning");
                fieldName = "statusMeaning";
            }
            if (!oldObject.optString("employeeId").equals(mStoneJson.optString("employeeId"))) {
                attributeArray.put("employeeName");
                fieldName = "employeeName";
            }
            if (!oldObject.optString("description").equals(mStoneJson.optString("description"))) {
                attributeArray.put("description");
                fieldName = "description";
            }
            if (!oldObject.optString("amount").equals(mStoneJson.optString("amount"))) {
                attributeArray.put("amount");
                fieldName = "amount";
            }
            connectionList.add(new VelvizaNameValuePair("fieldName", fieldName));
            connectionList.add(new VelvizaNameValuePair("attributeName", attributeArray.toString()));

        } catch (JSONException e) {
            Log.d("MileStoneCreate::", "setFieldName: " + e.getMessage());
        }
    }

    /**
     * This method will set the status type to the views
     *
     * @param statusContainer
     */
    private void setStatusType(ViewGroup statusContainer) {
        final TextView valueField = statusContainer.findViewById(R.id.tv_value);
        final ViewGroup vgValueContainer = statusContainer.findViewById(R.id.rl_value_container);
        final ImageView ivRemove = statusContainer.findViewById(R.id.iv_remove);
        // The status row always shows the next-item arrow rather than a remove icon.
        ivRemove.setImageResource(R.drawable.ic_action_next_item);
        vgValueContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppCommonUtil.hideSoftKeyboard(context, view);
                // The container's tag is handed to the options list together with the value
                // TextView and icon that the list receives for the selection.
                Object tag = vgValueContainer.getTag();
                CommonOptionsList commonOptionsList = new CommonOptionsList();
                commonOptionsList.initCommonOptionsList(valueField, ivRemove, tag, null);
                Bundle mileStoneOptionsArgs = new Bundle();
                mileStoneOptionsArgs.putString("modifiedLabel", "Status");
                mileStoneOptionsArgs.putString("tagName", "status");
                // The options list is always opened with isFrom "Create", whatever mode this form
                // is in.
                mileStoneOptionsArgs.putString("isFrom", "Create");
                mileStoneOptionsArgs.putLong("objectId", AppConstants.OBJECT_PROJECTS);
                commonOptionsList.setArguments(mileStoneOptionsArgs);
                VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                // context is cast directly; the null check skips the switch when the fragment has
                // no activity.
                if (velvizaHomePage != null) {
                    velvizaHomePage.switchFragment(commonOptionsList, "CommonOptions");
                }
            }
        });
        // Loads the enabled status values into the container that the options list and the default
        // selection use.
        AppCommonUtil.updateSelectListValues(statusContainer, defaultConstants.getStatusEnabled());
    }

    /**
     * This method will set the selected Employee details to the Assign to the fields
     *
     * @param selectedObjectId   selected object id
     * @param selectedObjectName selected object name
     * @param objectName         object Name
     * @param isFrom             isFrom
     * @param isLastLevel        is Last level of the Value
     * @param currentModel       current Model
     * @param selectedObjectNode selected Object Node
     */
    @Override
    public void onObjectSelect(String selectedObjectId, String selectedObjectName, String objectName,
                               String isFrom, boolean isLastLevel, String currentModel, ViewGroup selectedObjectNode) {

        // The assignee name comes from the "emplyeeName" key of the selected model, spelled
        // exactly as in the code, and the id comes from selectedObjectId. If that key is missing,
        // optString yields "", and setAssignedTo then clears the employee tag. Invalid JSON leaves
        // the current assignee unchanged.
        try {
            JSONObject employeeObject = new JSONObject(currentModel);
            String firstName = employeeObject.optString("emplyeeName");
            setAssignedTo(vgAssignedTo, selectedObjectId, firstName);

        } catch (JSONException e) {
            Log.d("MileStoneCreate::", "onObjectSelect: " + e.getMessage());
        }


    }

    /**
     * this method used to set the selected Employee details to the fields.
     *
     * @param assignedToContainer container we used to get the AssignedTo Views
     * @param employeeId          Selected Employee id
     * @param employeeName        Selected Employee name
     */
    private void setAssignedTo(ViewGroup assignedToContainer, String employeeId, String employeeName) {

        TextView tvAssignedTo = assignedToContainer.findViewById(R.id.tv_assigned_to);
        ImageView ivAssignedToRemove = assignedToContainer.findViewById(R.id.iv_assigned_remove);
        tvAssignedTo.setText(employeeName);
        DropDown employeeStaticDropDown = null;
        // A blank name, even one of only spaces, leaves the tag null. mileStoneJsonFormation reads
        // this tag for employeeName and employeeId.
        if (!"".equals(employeeName.trim())) {
            ivAssignedToRemove.setClickable(false);
            employeeStaticDropDown = new DropDown();
            employeeStaticDropDown.setId(employeeId);
            employeeStaticDropDown.setName(employeeName);
        }
        ivAssignedToRemove.setImageResource(R.drawable.ic_action_next_item);
        // The tag is replaced on every call, so a new selection always overwrites the previous
        // one.
        tvAssignedTo.setTag(employeeStaticDropDown);
    }

    /**
     * this method will get all fields data and form the JsonObject
     *
     * @return JsonObject of the milestone fields.
     */
    private JSONObject mileStoneJsonFormation() {

        JSONObject jsonObject = new JSONObject();
        // Views are looked up again from renderView, and vgAssignedTo and vgAmount are reassigned
        // to the same containers.
        EditText etMileStone = renderView.findViewById(R.id.et_mile_stone);
        vgAssignedTo = renderView.findViewById(R.id.rl_assigned_container);
        ViewGroup vgStatus = renderView.findViewById(R.id.status_container);
        vgAmount = renderView.findViewById(R.id.amount_container);

        // The trimmed name is the only field this method checks for input; an empty value shows an
        // alert and returns null.
        String mileStoneString = etMileStone.getText().toString().trim();

        if (!"".equals(mileStoneString)) {
            try {
                TextView tvStatus = vgStatus.findViewById(R.id.tv_value);
                // These tags were set by setAssignedTo, setDefaultDataForSelectFields or the
                // status options list; a status is added to the JSON only when its tag is present.
                DropDown statusDropDown = (DropDown) tvStatus.getTag();
                TextView tvAssignedTo = vgAssignedTo.findViewById(R.id.tv_assigned_to);
                DropDown employeeStaticDropDown = (DropDown) tvAssignedTo.getTag();
                EditText etAmount = vgAmount.findViewById(R.id.et_amt);
                String amount = etAmount.getText().toString().trim();


                if (("Create").equals(isFrom)) {
                    if (statusDropDown != null) {
                        jsonObject.put("statusMeaning", statusDropDown.getName());
                        jsonObject.put("status", statusDropDown.getId());
                    }
                    jsonObject.put("employeeName", employeeStaticDropDown.getName());
                    jsonObject.put("employeeId", employeeStaticDropDown.getId());
                    // Create always sends a static assignee with these fixed extra keys next to
                    // the chosen employee.
                    jsonObject.put("assignToDynamicName", "Logged In User");
                    jsonObject.put("assign_to_dynamic_select", "1");
                    jsonObject.put("assigneeType", "STATIC");
                    jsonObject.put("assignee_static", "assignee_static");
                    jsonObject.put("name", mileStoneString);
                    jsonObject.put("description", etDescription.getText());
                    jsonObject.put("billingMethodName", billingMethodName);
                    // An empty amount is sent as "0.00" with no currency code. Typing "150" sends
                    // amount "150" with the user's currency code.
                    if ("".equals(amount)) {

                        jsonObject.put("amount", "0.00");
                    } else {
                        jsonObject.put("amount", amount);
                        jsonObject.put("currencyCode", currencyCode);
                    }


                } else if (("Edit").equals(isFrom)) {
                    // Edit starts from the original JSON, so keys the form does not touch are sent
                    // back as they were.
                    JSONObject existingObject = new JSONObject(detailData);
                    // The "children" array is copied to "tasks" and then removed at the end, so
                    // the update carries it under the new key only.
                    JSONArray tasks = existingObject.optJSONArray("children");
                    if (statusDropDown != null) {
                        existingObject.put("statusMeaning", statusDropDown.getName());
                        existingObject.put("status", statusDropDown.getId());
                    }
                    existingObject.put("employeeName", employeeStaticDropDown.getName());
                    existingObject.put("employeeId", employeeStaticDropDown.getId());
                    existingObject.put("name", mileStoneString);
                    existingObject.put("description", etDescription.getText());
                    existingObject.put("tasks", tasks);
                    if ("".equals(amount)) {

                        existingObject.put("amount", "0.00");
                    } else {
                        existingObject.put("amount", amount);
                        existingObject.put("currencyCode", currencyCode);

                    }
                    // Stored start and end dates are converted with getUserDateValue before
                    // sending; empty dates are left as they are.
                    String startDate = existingObject.optString("startDate");
                    String endDate = existingObject.optString("endDate");
                    if (startDate != null && !"".equals(startDate)) {
                        existingObject.put("startDate", AppUtil.getUserDateValue(startDate, defaultConstants));
                    }
                    if (endDate != null && !"".equals(endDate)) {
                        existingObject.put("endDate", AppUtil.getUserDateValue(endDate, defaultConstants));
                    }
                    existingObject.remove("children");
                    return existingObject;
                }


            } catch (JSONException e) {
                // After a JSONException the method returns jsonObject as built so far. In Edit
                // mode this is the new, still empty object.
                Log.d("MileStoneCreate::", "mileStoneJsonFormation: " + e.getMessage());
            }
        } else {
            alertDialogUtil.alertDialogBuilder(context, "Please enter milestone.",
                    1, null, null, 0, etMileStone);
            return null;
        }
        // Returned for Create, and also when isFrom is neither "Create" nor "Edit", in which case
        // it stays empty.
        return jsonObject;
    }

    @Override
    public void onHttpResponse(String response, String requestMethodName) throws JSONException, ParseException {
        // A null response does nothing here; the form stays open.
        if (response != null) {
            ProgressOverlay.removeProgress();
            if ("updateMileStone".equals(requestMethodName)) {
                Toast.makeText(context, "Milestone Updated", Toast.LENGTH_LONG).show();
            } else if ("createMileStone".equals(requestMethodName)) {
                Toast.makeText(context, "Milestone Created", Toast.LENGTH_LONG).show();
            }
            // The screen is popped first, and then the callback gets the response as both
            // selectedObjectName and currentModel. The request name is passed as objectName so the
            // receiver can tell a create from an update.
            getFragmentManager().popBackStack();
            callBack.onObjectSelect("", response, requestMethodName, "", false, response, null);
        }
    }

    /**
     * @param hidden onHiddenChanged
     *               this will update the action bar details when the fragment is visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // velvizaHomePage is null until onCreateView has run, so earlier visibility changes do not
        // touch the title.
        if (!hidden && velvizaHomePage != null) {
            if (("Edit").equals(isFrom)) {
                velvizaHomePage.updateActionBarDetails("Edit Milestone", "");
            } else {
                velvizaHomePage.updateActionBarDetails("Create Milestone", "");
            }
        }
    }

    /**
     * this method is used to update the fields with the selected milestone data
     *
     * @param projectJson currently selected milestone data
     */
    private void populateMileStoneView(String projectJson) {
        EditText etMileStone = renderView.findViewById(R.id.et_mile_stone);
        EditText etAmount = renderView.findViewById(R.id.et_amt);
        ViewGroup vgStatusType = renderView.findViewById(R.id.status_container);
        ImageView ivStatusRemove = renderView.findViewById(R.id.iv_remove);
        ViewGroup vgStartDate = renderView.findViewById(R.id.start_date_container);
        TextView tvStartDate = vgStartDate.findViewById(R.id.tv_start_date);
        View startDateView = renderView.findViewById(R.id.start_date_view);
        View endDateView = renderView.findViewById(R.id.end_date_view);
        ViewGroup vgEndDate = renderView.findViewById(R.id.end_date_container);
        TextView tvEndDate = vgEndDate.findViewById(R.id.tv_end_date);
        vgAmount = renderView.findViewById(R.id.amount_container);
        amountView = renderView.findViewById(R.id.amount_view);

        try {
            String startDate;
            String endDate;
            JSONObject jsonObject = new JSONObject(projectJson);
            etMileStone.setText(jsonObject.optString("name"));
            etDescription.setText(jsonObject.optString("description"));
            etAmount.setText(jsonObject.optString("amount"));
            // The stored employee id and name go through setAssignedTo, so the tag read at save
            // time matches the displayed name.
            setAssignedTo(vgAssignedTo, jsonObject.optString("employeeId"), jsonObject.optString("employeeName"));
            DataPopulation.updateSearchSelectValue(vgStatusType, jsonObject.optString("statusMeaning"), jsonObject.optString("status"), null);
            // In Edit mode the status can only be changed, not cleared, so the remove icon is
            // disabled and shown as an arrow.
            ivStatusRemove.setClickable(false);
            ivStatusRemove.setEnabled(false);
            ivStatusRemove.setImageResource(R.drawable.ic_action_next_item);
            // Read here so onOptionsItemSelected can send it with the update.
            mileStoneId = jsonObject.optString("id");
            startDate = jsonObject.optString("startDate");
            endDate = jsonObject.optString("endDate");
            // The start and end date rows are shown only on this Edit path.
            vgStartDate.setVisibility(View.VISIBLE);
            vgEndDate.setVisibility(View.VISIBLE);
            startDateView.setVisibility(View.VISIBLE);
            endDateView.setVisibility(View.VISIBLE);
            // An empty or missing date is displayed as "N/A"; any other value is converted to the
            // user's date format.
            if (startDate == null || "".equals(startDate)) {
                startDate = "N/A";
            } else {
                startDate = AppUtil.getUserDateValue(startDate, defaultConstants);
            }
            if (endDate == null || "".equals(endDate)) {
                endDate = "N/A";
            } else {
                endDate = AppUtil.getUserDateValue(endDate, defaultConstants);
            }
            tvStartDate.setText(startDate);
            tvEndDate.setText(endDate);

        } catch (JSONException e) {
            // The log tag differs from the one the other methods use.
            Log.d("ViewMileStone::", "onViewCreated: " + e.getMessage());
        }

    }

    /**
     * This method will set the drop down whose type code matches to the select field.
     *
     * @param dropDownId
     * @param staticList
     * @param tvValue             Values textView
     * @param ivRemoveFieldValues Removing Field value text
     */
    public void setDefaultDataForSelectFields(String dropDownId, List<DropDown> staticList, TextView tvValue, ImageView ivRemoveFieldValues) {
        // A null or empty list changes nothing. If several entries share the type code, each one
        // overwrites the tag and text, so the last match wins. dropDownId must not be null.
        if (staticList != null && staticList.size() > 0) {
            for (int i = 0; i < staticList.size(); i++) {
                DropDown dropDownObject = staticList.get(i);
                if (dropDownObject != null && dropDownId.equals(dropDownObject.getTypeCode())) {
                    tvValue.setTag(dropDownObject);
                    tvValue.setText(dropDownObject.getName());
                    ivRemoveFieldValues.setClickable(false);
                    ivRemoveFieldValues.setEnabled(false);
                }

            }
        }
    }
}
