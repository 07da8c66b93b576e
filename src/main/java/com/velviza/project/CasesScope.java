package com.velviza.project;

import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ProjectTeam tab that lists the cases related to a project. refreshList reloads them from
 * the server, e.g. after a case was added.
 */
public class CasesScope extends ProjectScopeList implements OnHttpResponse {

    public void initCasesScope(JSONArray array, JSONObject detailObject) {
        initScopeList(array, detailObject);
    }

    @Override
    String[] getLabels() {
        return new String[]{"Number", "Summary", "Status", "Priority"};
    }

    @Override
    String[] getKeys() {
        return new String[]{"caseNumber", "caseSummary", "caseStatus", "casePriority"};
    }

    @Override
    String getNoValueMessage() {
        return "No cases found.";
    }

    /**
     * Reloads the related cases of the project.
     */
    public void refreshList() {
        commonUtil.getRequirementCases(detailObject.optString("id"), this);
    }

    @Override
    public void onHttpResponse(String response, String tag) throws JSONException {
        ProgressOverlay.removeProgress();
        if (response != null && "getRequirementsCases".equals(tag)) {
            showList(new JSONObject(response).optJSONArray("projectCase"));
        }
    }
}
