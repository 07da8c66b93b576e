/*
 * Shows a read-only budget page for one project inside the home activity. When created, it reads
 * the project reference from its arguments and requests that project by id. The HTTP callback
 * stores the returned object, then hands it with the web layout to LoadIndexObject, which renders
 * it into the list. The Edit menu item is shown only when the project is invoiced and the layout's
 * last section has a qualifying Custom attribute. Both the menu setup and the response can run
 * first, so each one rechecks that visibility.
 */
package com.velviza.project;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velviza.apiservicelayer.APIService;
import com.velviza.apptivobase.AppAnalyticsUtil;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.JsonToView;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.apputil.OnUpdateState;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.common.LoadIndexObject;
import com.velviza.common.ViewObject;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.layoutgeneration.LayoutGeneration;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectBudgetView extends Fragment implements OnHttpResponse, OnUpdateState, OnObjectSelect {
    Context context;
    private JSONObject responseObject;
    protected long objectRefId, objectId;
    FragmentManager fragmentManager;
    protected List<Section> sections;
    DefaultConstants defaultConstants;
    String actionType, detailData, objectRefName, isFrom, indexData;
    Bundle bundle;
    String webLayout;
    AppCommonUtil commonUtil;
    protected JsonToView jsonToView;
    List<DropDown> billingMethods;
    /**
     * Kept so that isInvoiced() can reveal Edit after the menu exists; it stays null until
     * onCreateOptionsMenu runs.
     */
    private MenuItem miEdit;
    protected List<DropDown> addedList;
    protected Map<String, DropDown> removedList;

    public LayoutGeneration layoutGeneration;
    protected APIService apiService;
    String actionTypeMenu = "Create";
    /**
     * Static, so it is shared by every instance; onDestroyView clears it only when it still
     * belongs to this fragment's view.
     */
    public static ViewGroup pageContainer;
    boolean isFromCreate;
    VelvizaHomePage velvizaHomePage;
    View rootView;
    ListView listContainer;
    private ProjectHelper renderHelper;
    String isInvoiced;
    /**
     * Set by checkCustom(); stays false unless the last layout section qualifies.
     */
    boolean hasCounter=false;

    public void initProjectBudget(FragmentManager fragmentManager, String detailData) {
        this.detailData = detailData;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root stays hidden from onViewCreated until a non-null project response arrives.
        rootView = inflater.inflate(R.layout.project_budget_view, container, false);
        bundle=new Bundle();
        bundle=getArguments();
        renderHelper = new ProjectHelper(context);
        billingMethods = renderHelper.getBillingMethod();
        // Runs before the argument checks below and fills objectId, actionType, isFrom and
        // apiService from the same bundle.
        initObjectCreate(getActivity(), getFragmentManager(), bundle);
        // The hosting activity must be an VelvizaHomePage, or this cast throws.
        velvizaHomePage = (VelvizaHomePage) context;
        if(bundle!=null){
            if (bundle.containsKey("objectRefName")) objectRefName = bundle.getString("objectRefName");
            else objectRefName = null;
            if (bundle.containsKey("objectRefId")) objectRefId = bundle.getLong("objectRefId");
            else objectRefId = 0;
            // fetching the data for the project selected based on objectRefId
            if (objectRefId != 0)
                getProjectsById(String.valueOf(objectRefId),"ConfigData");
        }
        // Needs velvizaHomePage, so it must come after the cast above.
        this.onHiddenChanged(false);
        setHasOptionsMenu(true);
        return rootView;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Puts the project name and the "Budget" label in the action bar each time the fragment is
        // shown again.
        velvizaHomePage.updateActionBarDetails(objectRefName,"Budget");

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pageContainer = view.findViewById(R.id.create_container);
        this.onHiddenChanged(false);
        rootView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        // Compares identity with this fragment's own container, so a static value set by another
        // instance survives.
        if (pageContainer != null && rootView != null && pageContainer == rootView.findViewById(R.id.create_container))
            pageContainer = null;
        super.onDestroyView();
    }

    public void showViewPage() {
        listContainer = rootView.findViewById(R.id.viewpage_data);
        ProgressBar progress = rootView.findViewById(R.id.progressBar);
        // These keys are written into the arguments bundle itself, so the edit screen later
        // receives them too. responseObject is non-null here because the only caller returns early
        // on null.
        bundle.putString("indexData", responseObject.toString());
        bundle.putString("layoutData", webLayout);
        bundle.putString("isFrom", "projectBudget");
        bundle.putLong("objectId", objectId);
        ViewObject viewObject = new ViewObject();
        if (!commonUtil.isConnectingToInternet() || commonUtil.isConnectingToInternet()) {
            new LoadIndexObject(getActivity(), bundle, progress, listContainer, viewObject).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.budget_menu, menu);
        // Delete is never offered on this page. Edit keeps whatever visibility the menu resource
        // gives it unless isInvoiced() sets it visible.
        menu.findItem(R.id.budget_delete).setVisible(false);
        miEdit=menu.findItem(R.id.budget_edit);
        // Must run before isInvoiced(), which reads hasCounter.
        checkCustom();
        isInvoiced();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // Up navigation only goes back when the page was opened from home. The event is
            // otherwise left to the super call.
            if (isFrom != null && "home".equals(isFrom)) {
                getActivity().onBackPressed();
            }
        } else if (itemId == R.id.budget_edit) {
            actionTypeMenu = "Edit";
            bundle.putLong("objectRefId", objectRefId);
            bundle.putString("objectRefName", objectRefName);
            // Hands the editor this fragment, the loaded project JSON and the shared bundle (now
            // holding objectRefId and objectRefName), then swaps it in through the home activity.
            ProjectBudget projectBudget = new ProjectBudget();
            projectBudget.initProjectBudget(this);
            projectBudget.resoponseJson(responseObject);
            projectBudget.setArguments(bundle);
            velvizaHomePage.switchFragment(projectBudget, "projectBudget");
        }

        return super.onOptionsItemSelected(item);
    }

    public void initObjectCreate(Context context, FragmentManager fragmentManager, Bundle bundle) {
        if (bundle != null) {
            // Without an objectId argument, AppConstants.OBJECT_PROJECTS is used, and that value
            // also picks the API service below.
            objectId = bundle.getLong("objectId", AppConstants.OBJECT_PROJECTS);
            actionType = bundle.getString("actionType", "Create");
            isFromCreate = bundle.getBoolean("isCreate", true);
            isFrom = bundle.getString("isFrom", "");
        }
        this.context = context;
        this.fragmentManager = fragmentManager;
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        commonUtil = new AppCommonUtil(context);
        jsonToView = new JsonToView(context);
        apiService = AppAnalyticsUtil.getAPIServiceFactory().getAPIService(objectId, false);
        webLayout = renderHelper.getObjectWebLayout();
    }

    // Sets hasCounter when the last section has a Custom attribute before any placeholder attribute
    private void checkCustom() {
        try {
            Section attributeSection = null;
            if (webLayout != null)
                sections = jsonToView.jsonToClass(webLayout, "projectBudget");

            if (sections != null) {
                // Only the last section is kept. For example, with three sections,
                // attributeSection ends up as sections.get(2).
                for (int k = 0; k < sections.size(); k++) {
                    attributeSection = sections.get(k);
                }
                if (attributeSection != null) {
                    List<Attribute> attributes = attributeSection.getAttributes();
                    boolean placeHolder = false;
                    for (int j = 0; j < attributes.size(); j++) {
                        Attribute attribute = attributes.get(j);
                        String sectionName = attribute.getType();

                        List<Attribute.Right> rightData = attribute.getRightData();
                        if (rightData != null && rightData.size() > 0) {
                            // Once a placeholder is seen, the flag stays set, so a Custom
                            // attribute that comes after it no longer counts.
                            if (rightData.get(0).getTagType().equals("placeholder"))
                                placeHolder = true;
                        }
                        if (sectionName.equals("Custom") && !placeHolder) {
                            hasCounter=true;
                            break;
                        }
                    }
                }
            }
        } catch (JSONException ex) {
            Log.d("ProjectBudget", "renderCreateLayout : " + ex.getLocalizedMessage());
        }
    }

    /**
     * Method to get particular Project based on Project Id
     *
     * @param id
     * @param type
     */
    public void getProjectsById(String id, String type) {
        // The type suffix keeps the tags apart, for example "getProjectsById_ConfigData" on first
        // load and "getProjectsById_update" after a selection. onHttpResponse matches both by
        // prefix.
        String requestTag = "getProjectsById_" + type;
        ConnectionList nameValuePairs = new ConnectionList();
        nameValuePairs.add(new VelvizaNameValuePair("projectId", id));
        nameValuePairs.add(new VelvizaNameValuePair("includeSubProjects", "false"));
        nameValuePairs.add(new VelvizaNameValuePair("includeMilestones", "true"));
        nameValuePairs.add(new VelvizaNameValuePair("includeBudget", "false"));
        nameValuePairs.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        String url = "dao/v6/projects?a=getById";
        // Passing this as the listener routes the reply to onHttpResponse with the same
        // requestTag.
        commonUtil.executeHttpCall(context, url, nameValuePairs, this, "get", requestTag, false);
    }

    @Override
    public void onHttpResponse(String responseString, String requestTag) throws JSONException, ParseException {
        JSONObject response;
        // A null responseString is ignored entirely. In that case the progress overlay is not
        // removed and the page stays hidden.
        if (requestTag.startsWith("getProjectsById") && responseString != null) {
            response = new JSONObject(responseString);
            responseObject = response.optJSONObject("responseObject");
            // Called before the null check so that a response missing "responseObject" still runs
            // the Edit visibility check on the previously stored state.
            isInvoiced();
            if (responseObject == null) {
                ProgressOverlay.removeProgress();
                return;
            }
            indexData = responseObject.toString();

            showViewPage();
            rootView.setVisibility(View.VISIBLE);
            ProgressOverlay.removeProgress();
        }
    }

    @Override
    public void onObjectSelect(String objectId, String objectRefName, String objectRefCode, String amount, boolean sourceFlag, String refField, ViewGroup layout) {
        // Only the selected id is used, and the page reloads through the "update" request tag.
        getProjectsById(objectId, "update");
    }

    @Override
    public void onUpdateState(View viewInitialise) {

    }

    private void isInvoiced(){
        if(responseObject!=null){
            // A missing key is read as "false". When responseObject is null, the last stored value
            // is kept.
            isInvoiced=responseObject.optString("isInvoiced","false");
        }
        // All three conditions are required, and the item is never hidden again here. For example,
        // isInvoiced "true" with hasCounter false leaves Edit as it was.
        if(isInvoiced!= null && "true".equals(isInvoiced)){
         if(miEdit!=null)
            if(hasCounter)
                    miEdit.setVisible(true);
        }
    }
}
