/*
 * Lists a project's milestones from its children array and opens screens to create or view one,
 * passing itself to them so they can call back. Both screens get the project id and billing method
 * from detailObject. A callback through onObjectSelect, or an isRefresh argument seen when the
 * fragment is shown again, fetches the project anew. The response replaces detailObject and the
 * rows, so later clicks use the fresh data.
 */
package com.velviza.project;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.apputil.ProgressOverlay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The milestones of a project. A row opens ViewMileStone; the FAB opens MileStoneCreate. The list
 * is loaded from the project ("children") and reloaded after a create, edit or delete.
 */
public class MileStoneList extends ProjectScopeList implements OnObjectSelect, OnHttpResponse {

    /**
     * @param projectObject - The project whose milestones are listed.
     */
    public void initMileStoneList(JSONObject projectObject) {
        // The project object becomes detailObject, whose id is later used for reloads and passed
        // to the child screens.
        initScopeList(projectObject.optJSONArray("children"), projectObject);
    }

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
        return "No milestones found.";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The base view hides this FAB; milestones show it again to offer a create.
        View fabCreate = view.findViewById(R.id.fab_createaction);
        fabCreate.setVisibility(View.VISIBLE);
        fabCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MileStoneCreate mileStoneCreate = new MileStoneCreate();
                mileStoneCreate.initMileStoneCreate(MileStoneList.this);
                Bundle bundle = new Bundle();
                bundle.putString("isFrom", "Create");
                bundle.putString("projectId", detailObject.optString("id"));
                bundle.putString("billingMethodName", detailObject.optString("billingMethodName"));
                mileStoneCreate.setArguments(bundle);
                ((VelvizaHomePage) context).switchFragment(mileStoneCreate, "MileStoneCreate");
            }
        });
        // lvScope is set by the base onCreateView, so the listener can only be attached after
        // super returns.
        lvScope.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ViewMileStone viewMileStone = new ViewMileStone();
                viewMileStone.initViewMileStone(MileStoneList.this);
                Bundle bundle = new Bundle();
                bundle.putString("projectId", detailObject.optString("id"));
                // The row object is taken from listArray at click time, and listArray holds the
                // array last given to showList.
                bundle.putString("detailData", String.valueOf(listArray.optJSONObject(position)));
                bundle.putString("billingMethodName", detailObject.optString("billingMethodName"));
                // The caller's fragmentName is passed on, or null when this fragment has no
                // arguments.
                bundle.putString("fragmentName", getArguments() != null ? getArguments().getString("fragmentName") : null);
                viewMileStone.setArguments(bundle);
                ((VelvizaHomePage) context).switchFragment(viewMileStone, "MileStoneView");
            }
        });
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // ViewMileStone flags this list when a milestone changed.
        if (!hidden && getArguments() != null && getArguments().getBoolean("isRefresh", false)) {
            // The flag is cleared before the reload, so each time it is set causes one reload;
            // refresh_page is cleared as well.
            getArguments().putBoolean("isRefresh", false);
            getArguments().putBoolean("refresh_page", false);
            reloadList();
        }
    }

    /**
     * Called back by MileStoneCreate after a create and by ViewMileStone after a delete.
     */
    @Override
    public void onObjectSelect(String id, String name, String tag, String className, boolean isNew,
                               String data, ViewGroup container) {
        reloadList();
    }

    private void reloadList() {
        commonUtil.getProjectPeople(detailObject.optString("id"), this, "MileStoneList");
    }

    @Override
    public void onHttpResponse(String response, String tag) throws JSONException {
        ProgressOverlay.removeProgress();
        // Only a response tagged getProjectById_MileStoneList is applied; a null response or any
        // other tag only removes the progress overlay.
        if (response != null && "getProjectById_MileStoneList".equals(tag)) {
            JSONObject projectObject = new JSONObject(response).optJSONObject("responseObject");
            if (projectObject != null) {
                // Replacing detailObject keeps later creates and views on the fetched project; a
                // missing children array shows the empty message.
                detailObject = projectObject;
                showList(projectObject.optJSONArray("children"));
            }
        }
    }
}
