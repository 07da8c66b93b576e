/*
 * Lists a project's sub projects and lets the user add one. The view first shows an empty list,
 * then loadSubProjects fetches the project and the response fills the rows from its subProjects
 * array. The FAB opens a project select list with this fragment as the callback. The picked id is
 * posted to the add call, and a successful answer shows a toast and fetches the list again.
 */
package com.velviza.project;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.constants.URLConstants;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.VelvizaNameValuePair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sub projects of a project (arguments objectRefId, objectRefName). They are loaded with the
 * project; the FAB picks another project and adds it as a sub project.
 */
public class SubProjects extends ProjectScopeList implements OnObjectSelect, OnHttpResponse {

    /**
     * The project id as text, set from the objectRefId argument on each onCreateView.
     */
    private String projectId;

    @Override
    String[] getLabels() {
        return new String[]{"Name", "Status", "Start Date", "End Date"};
    }

    @Override
    String[] getKeys() {
        return new String[]{"name", "statusMeaning", "startDate", "endDate"};
    }

    @Override
    String getNoValueMessage() {
        return "No sub projects found.";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No init method sets listArray here, so the base view shows the empty message until the
        // load answers.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The arguments must be set; a missing objectRefId reads as 0, giving the id "0".
        projectId = String.valueOf(getArguments().getLong("objectRefId"));
        View fabCreate = view.findViewById(R.id.fab_createaction);
        fabCreate.setVisibility(View.VISIBLE);
        fabCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, the select list is not opened and a confirmation is shown instead.
                if (commonUtil.isConnectingToInternet()) {
                    CommonSearchSelect select = new CommonSearchSelect();
                    // The select tag carries the project id, e.g. projectId 42 gives "Select
                    // SubProject_42".
                    select.initCommonSearchSelect(SubProjects.this, "Select SubProject_" + projectId, true);
                    Bundle bundle = new Bundle();
                    bundle.putString("analytics_screenName", "Select SubProject :");
                    select.setArguments(bundle);
                    AppCommonUtil.hideSoftKeyboard(context, v);
                    ((VelvizaHomePage) context).switchFragment(select, AppConstants.OBJECT_PROJECTS + "_CommonSearchSelect");
                } else {
                    commonUtil.showConfirmation(v);
                }
            }
        });
        loadSubProjects();
        return view;
    }

    private void loadSubProjects() {
        commonUtil.getProjectPeople(projectId, this, "SubProjects");
    }

    /**
     * The project picked in the select list is added as a sub project.
     */
    @Override
    public void onObjectSelect(String id, String name, String tag, String className, boolean isNew,
                               String data, ViewGroup container) {
        // Only the picked id is used; it is sent as a one-element JSON array, e.g. ["17"].
        JSONArray subProjectIds = new JSONArray();
        subProjectIds.put(id);
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("projectId", projectId));
        connectionList.add(new VelvizaNameValuePair("subProjectIds", subProjectIds.toString()));
        connectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_PROJECTS)));
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, URLConstants.ADD_SUB_PROJECT, connectionList, this, "post", "addSubProject", false);
    }

    @Override
    public void onHttpResponse(String response, String tag) throws JSONException {
        ProgressOverlay.removeProgress();
        // A null response only removes the progress overlay.
        if (response == null) {
            return;
        }
        if ("addSubProject".equals(tag)) {
            Toast.makeText(context, "Sub project added.", Toast.LENGTH_LONG).show();
            // The list is fetched again so the added project appears in the rows.
            loadSubProjects();
        } else if ("getProjectById_SubProjects".equals(tag)) {
            JSONObject projectObject = new JSONObject(response).optJSONObject("responseObject");
            if (projectObject != null) {
                detailObject = projectObject;
                // Replacing detailObject keeps it on the fetched project; a missing subProjects
                // array shows the empty message.
                showList(projectObject.optJSONArray("subProjects"));
            }
        }
    }
}
