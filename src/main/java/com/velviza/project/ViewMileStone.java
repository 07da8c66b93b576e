/*
 * Shows one project milestone as a read-only form and offers edit, delete, mark-complete and
 * view-tasks actions on it. The milestone JSON, project id, billing method and a fragment tag
 * arrive as arguments. mileStoneView parses detailData into mileStoneId, mileStoneName and status,
 * which the menu, the delete and status calls and the refresh request then read. Each server call
 * goes through AppCommonUtil with a string tag, and onHttpResponse branches on that tag to redraw
 * the form, leave the screen after a delete, or open the milestone's task screen.
 */
package com.velviza.project;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.customviews.RichEditor;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewMileStone extends Fragment implements OnObjectSelect,OnHttpResponse, OnAlertResponse {

    /**
     * Host activity, cast in onCreateView; it swaps fragments for edit and task views and sets the
     * action bar title.
     */
    private VelvizaHomePage velvizaHomePage;


    private Context context;

    private String projectId;
    /**
     * JSON of the milestone on screen; it is replaced after an edit, a status change or a refresh,
     * and each replacement is redrawn through mileStoneView.
     */
    private String detailData;
    private String billingMethodName;

    AppCommonUtil commonUtil;
    AlertDialogUtil alertDialogUtil;
    /**
     * Kept so mileStoneView can hide the item once the status becomes Completed; it stays null
     * until the options menu is built.
     */
    MenuItem miMarkAsComplete;
    View renderView,amountView;
    DefaultConstants defaultConstants;
    /**
     * status holds the statusMeaning last parsed; fragmentName is the tag of another fragment that
     * is flagged for reload in onHiddenChanged.
     */
    String currencyCode, status, fragmentName;
    RichEditor etDescription;

    /**
     * Both are empty or null until mileStoneView has parsed the data; the delete, status and
     * refresh calls send mileStoneId.
     */
    private String mileStoneId, mileStoneName;

    ViewGroup vgAmount;

    /**
     * Stores the listener that is told of a delete; onHiddenChanged casts it to MileStoneList, so
     * any listener set here must be that type.
     */
    public void initViewMileStone(OnObjectSelect onObjectSelect){
        this.callBack = onObjectSelect;
    }
    OnObjectSelect callBack;



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host must be a VelvizaHomePage or the cast throws ClassCastException.
        context = getActivity();
        velvizaHomePage = (VelvizaHomePage) getActivity();
        commonUtil = new AppCommonUtil(context);
        alertDialogUtil = new AlertDialogUtil();
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        renderView = inflater.inflate(R.layout.milestone_create, container, false);
        return renderView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        etDescription = renderView.findViewById(R.id.et_value);
        etDescription.setEditorHeight(120);
        etDescription.setEditorFontSize(17);
        etDescription.setPadding(5, 5, 5, 5);
        if (etDescription != null && !"".equals(etDescription)) {
            etDescription.setText("");
        }
        if (bundle != null) {
            projectId = bundle.getString("projectId");
            detailData = bundle.getString("detailData");
            billingMethodName = bundle.getString("billingMethodName");
            fragmentName = bundle.getString("fragmentName");
        }
        currencyCode = defaultConstants.getUserData().getCurrencyCode();
        ViewGroup vgMileStone = renderView.findViewById(R.id.mile_stone_container);
        ViewGroup vgAssignedTo = renderView.findViewById(R.id.assigned_to_container);
        // Both layouts share the view_mandatory id, so each marker is looked up inside its own
        // container; they are hidden because nothing here is editable.
        View mileStoneMandatory = vgMileStone.findViewById(R.id.view_mandatory);
        View assignedMandatory = vgAssignedTo.findViewById(R.id.view_mandatory);
        mileStoneMandatory.setVisibility(View.GONE);
        assignedMandatory.setVisibility(View.GONE);
        Button btViewTask = renderView.findViewById(R.id.bt_view_task);
        btViewTask.setVisibility(View.VISIBLE);
        // Fetches the milestone again by the id in detailData; the reply comes back under the tag
        // getMileStoneById and opens the task screen.
        btViewTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject ojb = new JSONObject(detailData);
                    commonUtil.getMileStoneById(ojb.optString("id"), projectId, ViewMileStone.this, "getMileStoneById");
                } catch (JSONException e) {
                    Log.d("ViewMileStone::", "onOptionsItemSelected: " + e.getMessage());
                }
            }
        });

        // Must run before onHiddenChanged so mileStoneId and mileStoneName are set for the refresh
        // request and the title.
        mileStoneView(detailData);
        // The framework calls onHiddenChanged only when a shown fragment is hidden or shown again,
        // so it is called here to run the refresh check and set the title on the first display.
        onHiddenChanged(false);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears items added by the activity or other fragments so only this screen's actions
        // appear.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.app_viewpage_menu, menu);
        MenuItem miDelete = menu.findItem(R.id.action_delete);
        miDelete.setVisible(true);
        MenuItem miEdit = menu.findItem(R.id.action_edit);
        miEdit.setVisible(true);
        MenuItem miTakePicture = menu.findItem(R.id.action_capture);
        miTakePicture.setVisible(false);
        MenuItem miMore = menu.findItem(R.id.action_menu);
        miMore.setVisible(false);
        // If the menu is built before mileStoneView has set status, status is null and the item
        // shows.
        miMarkAsComplete = menu.findItem(R.id.action_approved);
        if ("Completed".equals(status)) {
            miMarkAsComplete.setVisible(false);
        } else {
            miMarkAsComplete.setVisible(true);
            miMarkAsComplete.setTitle("Mark As Complete");
            miMarkAsComplete.setIcon(R.drawable.markcomplete);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Built for every item but only filled and sent for the mark-complete action.
        ConnectionList connectionList = new ConnectionList();
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                break;
            // Opens the create screen in Edit mode with the same data and registers this fragment,
            // so the edited JSON returns through onObjectSelect.
            case R.id.action_edit:
                MileStoneCreate mileStoneCreate = new MileStoneCreate();
                mileStoneCreate.initMileStoneCreate(ViewMileStone.this);
                Bundle mileStoneBundle = new Bundle();
                mileStoneBundle.putString("isFrom", "Edit");
                mileStoneBundle.putString("projectId", projectId);
                mileStoneBundle.putString("billingMethodName", billingMethodName);
                mileStoneBundle.putString("detailData", detailData);
                mileStoneCreate.setArguments(mileStoneBundle);
                velvizaHomePage.switchFragment(mileStoneCreate, "MileStoneCreate");
                break;
            case R.id.action_delete:
                // The tag deleteMileStone brings the user's choice back to onAlertResponse.
                alertDialogUtil.alertDialogBuilder(context, "Are you sure you want to delete this milestone?", 2, this, "deleteMileStone", 1, null);
                break;
            // Posts a status change carrying code "4" and name Completed; the reply arrives under
            // changeMileStoneStatus.
            case R.id.action_approved:
                connectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_PROJECTS)));
                connectionList.add(new VelvizaNameValuePair("projectId", projectId));
                connectionList.add(new VelvizaNameValuePair("milestoneId", mileStoneId));
                connectionList.add(new VelvizaNameValuePair("statusCode", "4"));
                connectionList.add(new VelvizaNameValuePair("statusName", "Completed"));
                connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                commonUtil.executeHttpCall(context, "dao/v5/projects?a=changeMilestoneStatus", connectionList, this, "post", "changeMileStoneStatus", false);
                break;
        }

        // The handled items still fall through to the default handling, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onObjectSelect(String objectName, String json, String tag, String selectedItem, boolean isNew, String title, ViewGroup container) {
        // Reached after an edit; the returned JSON becomes the shown milestone and is redrawn at
        // once.
        detailData = json;
        mileStoneView(detailData);
        commonUtil.addRefreshPage(ViewMileStone.this);

    }

    @Override
    public void onAlertResponse(int whichButton, String tag, View rootView) {
        // Only the positive button of the delete dialog sends a request; any other button or tag
        // does nothing.
        if ("deleteMileStone".equals(tag) && whichButton == DialogInterface.BUTTON_POSITIVE) {
            ConnectionList connectionList = new ConnectionList();
            connectionList.add(new VelvizaNameValuePair("projectId", projectId));
            connectionList.add(new VelvizaNameValuePair("milestoneId", mileStoneId));
            connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            commonUtil.executeHttpCall(context, "dao/v5/project?a=deleteMilestone", connectionList, this, "post", "deleteMileStone", false);
        }
    }

    @Override
    public void onHttpResponse(String objectData, String tag) throws JSONException, ParseException {

        // A null reply is ignored for every tag.
        if (objectData != null) {
            ProgressOverlay.removeProgress();

            if ("changeMileStoneStatus".equals(tag)) {
                // The server reply is taken as the updated milestone JSON, so its statusMeaning of
                // Completed makes mileStoneView hide the menu item.
                detailData = objectData;
                mileStoneView(detailData);
                commonUtil.addRefreshPage(ViewMileStone.this);
                Toast.makeText(context, "Milestone marked as completed successfully.", Toast.LENGTH_LONG).show();
            } else if ("deleteMileStone".equals(tag)) {
                JSONObject updateJsonObject = new JSONObject(objectData);
                // The screen is popped, the list callback told and the user told, only when the
                // server reports isDeleted as "Y".
                if ("Y".equals(updateJsonObject.optString("isDeleted"))) {
                    getFragmentManager().popBackStack();
                    if (callBack != null) {
                        callBack.onObjectSelect("", objectData, tag, "", false, objectData, null);
                    }
                    Toast.makeText(context, "Milestone deleted", Toast.LENGTH_LONG).show();
                }
            } else if ("getMileStoneById".equals(tag)) {
                // The task screen is given the fetched milestone in "task" mode and an empty
                // argument bundle.
                JSONObject mileStoneObject = new JSONObject(objectData);
                ProjectTeam projectTeam = new ProjectTeam();
                projectTeam.initProjectTeam(mileStoneObject, "task");
                Bundle bundle = new Bundle();
                projectTeam.setArguments(bundle);
                velvizaHomePage.switchFragment(projectTeam, "ProjectTeamTask");
            } else if ("refreshMileStoneView".equals(tag)) {
                // Reply to the refresh request made in onHiddenChanged; it replaces the shown
                // data.
                detailData = objectData;
                mileStoneView(detailData);
                commonUtil.addRefreshPage(ViewMileStone.this);

            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // A refetch happens only when arguments carry refresh_page as true; with no arguments
            // or no flag, only the title is updated.
            if (getArguments() != null && getArguments().getBoolean("refresh_page", false)) {
                commonUtil.getMileStoneById(mileStoneId, projectId, ViewMileStone.this, "refreshMileStoneView");
                // Flags the fragment under fragmentName and the milestone list to reload, since
                // the refetched data may differ from what they show.
                Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
                if (fragment != null) {
                    fragment.getArguments().putBoolean("refresh_page", true);
                    fragment.getArguments().putBoolean("isRefresh", true);
                }
                if (callBack != null) {
                    MileStoneList mileStoneList = (MileStoneList) callBack;
                    mileStoneList.getArguments().putBoolean("isRefresh", true);
                    mileStoneList.getArguments().putBoolean("refresh_page", true);
                }
            }
            if (velvizaHomePage != null) {
                // The title is the milestone name from the last parse; the second value is an
                // empty string.
                velvizaHomePage.updateActionBarDetails(mileStoneName, "");
            }
        }
    }

    /**
     * Parses the milestone JSON into the form, fills mileStoneId, mileStoneName and status, and
     * turns every field read-only; it is called on first view and after each edit, status change
     * or refresh.
     */
    private void mileStoneView(String mileStoneData) {
        EditText etMileStone = renderView.findViewById(R.id.et_mile_stone);
        EditText etAmt = renderView.findViewById(R.id.et_amt);
        TextView tvValue = renderView.findViewById(R.id.tv_value);
        TextView tvAssignedTo = renderView.findViewById(R.id.tv_assigned_to);
        ImageView ivRemove = renderView.findViewById(R.id.iv_remove);
        ImageView ivAssignedRemove = renderView.findViewById(R.id.iv_assigned_remove);
        ViewGroup vgStartDate = renderView.findViewById(R.id.start_date_container);
        TextView tvStartDate = vgStartDate.findViewById(R.id.tv_start_date);
        View viewStartDate = renderView.findViewById(R.id.start_date_view);
        View viewEndDate = renderView.findViewById(R.id.end_date_view);
        ViewGroup vgEndDate = renderView.findViewById(R.id.end_date_container);
        // Kept as fields so the amount row can be shown or left as the layout sets it.
        vgAmount = renderView.findViewById(R.id.amount_container);
        amountView = renderView.findViewById(R.id.amount_view);
        TextView tvEndDate = vgEndDate.findViewById(R.id.tv_end_date);
        TextView tvCurrencyName = renderView.findViewById(R.id.tv_currency);
        try {
            JSONObject mileStoneObject = new JSONObject(mileStoneData);
            // optString yields "" for a missing key, so a milestone with no name shows an empty
            // field and an empty title.
            mileStoneName = mileStoneObject.optString("name");
            etMileStone.setText(mileStoneName);
            String discri = mileStoneObject.optString("description");
            etDescription.setText(discri);
            etAmt.setText(mileStoneObject.optString("amount"));
            ivRemove.setVisibility(View.GONE);
            ivAssignedRemove.setVisibility(View.GONE);
            status = mileStoneObject.optString("statusMeaning");
            tvValue.setText(status);
            tvAssignedTo.setText(mileStoneObject.optString("employeeName"));
            String startDate = mileStoneObject.optString("startDate");
            String endDate = mileStoneObject.optString("endDate");
            vgStartDate.setVisibility(View.VISIBLE);
            vgEndDate.setVisibility(View.VISIBLE);
            viewStartDate.setVisibility(View.VISIBLE);
            viewEndDate.setVisibility(View.VISIBLE);
            // Clears compound drawables on all four sides of both date labels.
            tvStartDate.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            tvEndDate.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            etMileStone.setEnabled(false);
            etMileStone.setTextColor(Color.BLACK);
            etDescription.setTextColor(Color.BLACK);
            etDescription.setEnabled(false);
            etDescription.setInputEnabled(false);
            etDescription.clearFocusEditor();
            etAmt.setEnabled(false);

            mileStoneId = mileStoneObject.optString("id");
            // onCreateOptionsMenu may not run again after a status change, so the item is hidden
            // here directly; before the menu exists the field is null and this is skipped.
            if (miMarkAsComplete != null && "Completed".equals(status)) {
                miMarkAsComplete.setVisible(false);
            }
            // The amount row and currency appear only when the billing method is exactly
            // "Milestone Billing".
            if ("Milestone Billing".equals(billingMethodName)) {
                vgAmount.setVisibility(View.VISIBLE);
                amountView.setVisibility(View.VISIBLE);
                tvCurrencyName.setText(currencyCode);
            }
            // A missing or empty startDate leaves "N/A"; a non-empty value is formatted by
            // getUserDateValue using defaultConstants, and endDate is handled the same way.
            String min = "N/A";
            if (startDate != null && !"".equals(startDate)) {
                min = AppUtil.getUserDateValue(startDate, defaultConstants);
            }
            String max = "N/A";
            if (endDate != null && !"".equals(endDate)) {
                max = AppUtil.getUserDateValue(endDate, defaultConstants);
            }
            tvStartDate.setText(min);
            tvEndDate.setText(max);
        } catch (JSONException e) {
            // Malformed JSON is only logged; fields set before the failing step keep their new
            // values and the rest keep their old ones.
            Log.d("ViewMileStone:::", "onViewCreated: " + e.getMessage());
        }

    }
}
