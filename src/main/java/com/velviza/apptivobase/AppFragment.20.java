package com.velviza.apptivobase;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.common.RenderHelper;
import com.velviza.contacts.ContactConstants;
import com.velviza.interfaces.OnAppClick;
import com.velviza.project.GanttChart;
import com.velviza.project.MileStoneList;
import com.velviza.project.ProjectBudgetView;
import com.velviza.project.ProjectTeam;
import com.velviza.project.SubProjects;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class AppFragment extends Fragment implements OnAlertResponse,
        OnHttpResponse, OnAppClick, OnObjectSelect {

    /** The layout view. */
    private View view;

    /** Common app helpers. */
    private AppCommonUtil commonUtil;

    /** The application Context. */
    private Context context;

    /** The Navigation Map.*/
    private Map<String, String> navigationMap ;

    /** Where this screen was opened from.*/
    String isFrom ;

    /** The objectId id. */
    long objectId;

    /** The objectRefName name. */
    String objectRefName;

    /** The objectRef id. */
    long objectRefId;

    /** The navigation codes of the screens. */
    List<String> collaborationCode;

    /** The navigation labels of the screens. */
    List<String> collaborationValue;

    List<String> projectCollaborationCode;

    /**
     * Used to enable the action bar title when the Scope option opens.
     */
    VelvizaHomePage velvizaHomePage;






    @Override
    public void recordNotFound() {

    }


    /**
     * Builds the child fragment for a project option label. It returns null for an unknown label,
     * or when response is not valid JSON, because parsing happens before the switch.
     */
    private Fragment getProjectOptionFragments(String response,String key){
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment fragment = null;
        Bundle bundle = new Bundle();
        try {
            JSONObject jsonResponse = new JSONObject(response);
                switch (key){
                    case "Sub Project":
                        SubProjects subProject = new SubProjects();
                        fragment = subProject;
                        bundle.putString("objectRefName", objectRefName);
                        bundle.putLong("objectRefId", objectRefId);
                        bundle.putString("fragmentName",getTag());
                        subProject.setArguments(bundle);
                        break;
                    case "Budget":
                        ProjectBudgetView projectBudgetView = new ProjectBudgetView();
                        fragment = projectBudgetView;
                        bundle.putString("objectRefName", objectRefName);
                        bundle.putLong("objectRefId", objectRefId);
                        bundle.putString("isFrom", isFrom);
                        projectBudgetView.setArguments(bundle);
                        projectBudgetView.initProjectBudget(fragmentManager,response);
                        break;
                    case "Gantt Chart":
                        GanttChart ganttChart = new GanttChart();
                        fragment = ganttChart;
                        JSONObject payloadJo = new JSONObject();
                        try {
                            payloadJo = new JSONObject(response);
                        } catch (JSONException e) {
                             Log.d("AppFragment", "rippleItemAction: " + e.getMessage());
                        }
                        // The Gantt chart takes its project id from the response's "id" rather
                        // than from objectRefId. A missing or non-numeric id makes parseLong throw
                        // NumberFormatException, which neither JSONException handler catches.
                        bundle.putLong("objectRefId",Long.parseLong(payloadJo.optString("id")));
                        bundle.putString("objectRefName", objectRefName);
                        ganttChart.setArguments(bundle);
                        ganttChart.initGanttChart(fragmentManager, response);
                        break;
                    case "Scope":
                        // velvizaHomePage must be set before the Scope option is chosen. The
                        // action bar title is enabled before the scope view is built.
                        velvizaHomePage.updateIsActionBarTitleEnabled(true);
                        ProjectTeam projectScope = new ProjectTeam();
                        fragment = projectScope;
                        // Scope and Team share ProjectTeam and differ only in the mode string
                        // passed here.
                        projectScope.initProjectTeam(jsonResponse,"scope");
                        projectScope.setArguments(new Bundle());
                        break;
                    case "Team":
                        ProjectTeam projectTeam = new ProjectTeam();
                        fragment = projectTeam;
                        projectTeam.initProjectTeam(jsonResponse,"team");
                        projectTeam.setArguments(new Bundle());
                        break;
                    case "Milestone":
                        MileStoneList mileStoneListFragment = new MileStoneList();
                        fragment = mileStoneListFragment;
                        mileStoneListFragment.initMileStoneList(jsonResponse);
                        Bundle args = new Bundle();
                        args.putString("fragmentName",getTag());
                        mileStoneListFragment.setArguments(args);
                        break;
                }
        } catch (JSONException e) {
            Log.d("AppFragment:", "getProjectOptionFragments: "+e.getMessage());
        }
        return fragment;
    }

    /**
     * Returns the default name for the object id, or null when none is mapped. The name is made
     * singular only when a custom display name exists and equals it ignoring case. For example,
     * "contacts" becomes "contact". "opportunities" is special-cased because dropping the final s
     * would give "opportunitie".
     */
    private String getAppName(String objectIdString) {
        // For Custom App Name
        String customAppName = commonUtil.objectIdToAppNameMap.get(objectIdString);

        // For Default App Name based On Object Id
        String appName = AppConstants.objectIdToAppName.get(objectIdString);

        if (appName != null && customAppName != null) {
            String singularName = appName;
            if (appName.length() > 0) {
                if ("opportunities".equals(appName)) {
                    singularName = "Opportunity";
                } else if (appName.charAt(appName.length() - 1) == 's') {
                    singularName = appName.substring(0, appName.length() - 1);
                }
            }

            // if display name is same as app name, display singular form of the app name
            if (appName.equalsIgnoreCase(customAppName)) {
                appName = singularName;
            }
        }
        return appName;
    }

    /**
     * Get the Singular Name of the App Using Render instance.
     *
     * @return The Singular name of the App.
     */
    private String getSingularAppName(String objectId) {
        // objectId must be a numeric string, otherwise Long.parseLong throws
        // NumberFormatException. The method returns null when the render helper has no singular
        // name.
        RenderHelper renderHelperInstance = AppUtil.getRenderHelperInstance(Long.parseLong(objectId), context, null);
        String singularName = null;
        if (renderHelperInstance.getSingularAppName() != null) {
            singularName = renderHelperInstance.getSingularAppName();
        }
        return singularName;
    }

    private boolean isAppPlanAccess(long objectId){
        String appId = String.valueOf(objectId);
        JSONObject planAccessResponse = commonUtil.checkPlanLevelAppAccess(appId);
        // optBoolean yields false when isAppAccess is absent, so a response without the flag
        // counts as no access and shows the error dialog.
        boolean appPlanAccess = planAccessResponse.optBoolean("isAppAccess");
        String appPlanErrorMsg = planAccessResponse.optString("errorMsg");
        if (!appPlanAccess){
            new AlertDialogUtil().alertDialogBuilder(context,"Info",appPlanErrorMsg, 1,null,"permissions",0,null);
        }
        return appPlanAccess;
    }


    /**
     * Adapter for the action-bar navigation spinner. It fills collaborationCode and
     * collaborationValue in step with its own list, so those lists must start empty for their
     * positions to match.
     */
    private class  NavigationAdapter extends BaseAdapter{
        private  Map<String,String> map;
        private Context context;
        private List<String> list = new ArrayList<>();

        public NavigationAdapter(Map<String, String> map, Context context) {
            this.map = map;
            this.context = context;
            // Offset for project entries placed after the team entry
            int searchIndex=1;
            boolean isFollowUpadded = false;
            // Entries are placed by inserting at fixed positions, so the final order depends on
            // the map's iteration order. List.add(index) throws IndexOutOfBoundsException when the
            // index exceeds the current size, so a fixed slot such as 3 needs three earlier
            // entries already in place.
            for(String key: map.keySet()){
                String val = map.get(key);
                if("Overview".equals(val)){
                    list.add(0,val);
                    collaborationCode.add(0,key);
                    collaborationValue.add(0,val);
                }else if("360_View".equals(key) && objectId != AppConstants.OBJECT_PROJECTS.longValue()){
                    list.add(searchIndex,val);
                    collaborationCode.add(searchIndex,key);
                    collaborationValue.add(searchIndex,val);
                    if(projectCollaborationCode.size()>0){
                        projectCollaborationCode.add(searchIndex,val);
                    }
                }else if("Items of Interest".equals(val)){
                    list.add(1,val);
                    collaborationCode.add(1,key);
                    collaborationValue.add(1,val);
                }
                else if("Payments".equals(val)){
                    list.add(1,val);
                    collaborationCode.add(1,key);
                    collaborationValue.add(1,val);
                }else if("Follow Ups".equals(val)){
                    // The follow-up entry is relabelled "My Follow Ups" in the list and the
                    // labels, while the code list keeps the original key.
                    list.add("My Follow Ups");
                    collaborationCode.add(key);
                    collaborationValue.add("My Follow Ups");
                    projectCollaborationCode.add(key);
                    isFollowUpadded = true;
                }else if(key.equals("NOTES") || key.equals("Notes") ){
                    // For contacts, the note key depends on the contact note-create setting. When
                    // that setting is off, the label is still listed but the key is not added to
                    // the code lists.
                    boolean isNote = true;
                    if(objectId == AppConstants.OBJECT_CONTACTS.longValue()){
                        ContactConstants contactConstants = ContactConstants.getContactConstantsInstance();
                        isNote = contactConstants.getIsNoteCreate();
                    }
                    list.add(val);
                    collaborationValue.add(val);
                    if(isNote) {
                        collaborationCode.add(key);
                        projectCollaborationCode.add(key);
                    }
                }
                else if( objectId==AppConstants.OBJECT_PROJECTS.longValue()){
                    // A BUDGET key anywhere in the map reserves slot 3, which pushes TEAM and the
                    // entries after it one place further.
                    boolean isBudget;
                    if (!map.containsKey("BUDGET")) {
                        isBudget = false;
                    }
                    else {
                        isBudget = true;
                    }
                    if("GANTT_CHART".equals(key)){

                        list.add(1, val);
                        collaborationCode.add(1, key);
                        collaborationValue.add(1, val);

                    }else if("MILE_STONE".equals(key)){

                        list.add(2, val);
                        collaborationCode.add(2, key);
                        collaborationValue.add(2, val);

                    }
                    else if("BUDGET".equals(key)){

                        list.add(3, val);
                        collaborationCode.add(3, key);
                        collaborationValue.add(3, val);

                    }
                    else if("TEAM".equals(key)){

                        list.add(isBudget ? 4 : 3, val);
                        collaborationCode.add(isBudget ? 4 : 3, key);
                        collaborationValue.add(isBudget ? 4 : 3, val);

                    }
                    else if("SCOPE".equals(key)){

                        // Scope, sub project and 360 view follow the team slot. Each insertion
                        // bumps searchIndex so the next one lands after it. With a budget entry
                        // the first goes to 5 and the next to 6; without one, they go to 4 and
                        // then 5.
                        list.add(isBudget ? (searchIndex + 4) : (searchIndex + 3), val);
                        collaborationCode.add(isBudget ? (searchIndex + 4) : (searchIndex + 3), key);
                        collaborationValue.add(isBudget ? (searchIndex + 4) : (searchIndex + 3), val);
                        searchIndex +=1;

                    }
                    else if("SUB_PROJECT".equals(key)){

                        list.add(isBudget ? (searchIndex + 4) : (searchIndex + 3), val);
                        collaborationCode.add(isBudget ? (searchIndex + 4) : (searchIndex + 3), key);
                        collaborationValue.add(isBudget ? (searchIndex + 4) : (searchIndex + 3), val);
                        searchIndex +=1;
                    }
                    else if("360_View".equals(key)){
                        list.add(isBudget ? (searchIndex + 4) : (searchIndex + 3), val);
                        collaborationCode.add(isBudget ? (searchIndex + 4) : (searchIndex + 3), key);
                        collaborationValue.add(isBudget ? (searchIndex + 4) : (searchIndex + 3), val);
                        searchIndex +=1;
                    }
                    else{
                        list.add(val);
                        collaborationCode.add(key);
                        collaborationValue.add(val);
                        projectCollaborationCode.add(key);
                    }
                }
                else if("ESIGN HISTORY".equals(key)){
                    list.add(1,val);
                    collaborationCode.add(1,key);
                    collaborationValue.add(1,val);
                    if(projectCollaborationCode.size()>0){
                        projectCollaborationCode.add(1,val);
                    }
                }else if("OPPORTUNITY".equals(key)){
                    list.add(2,val);
                    collaborationCode.add(2,key);
                    collaborationValue.add(2,val);
                }else if("PROPERTY".equals(key)){
                    list.add(3,val);
                    collaborationCode.add(3,key);
                    collaborationValue.add(3,val);
                }
                else{
                    list.add(val);
                    collaborationCode.add(key);
                    collaborationValue.add(val);

                }
            }

            // The same relabelling is applied to navigationMap so its values match the adapter
            // labels.
            if(isFollowUpadded){
                Iterator<Map.Entry<String, String>> its = navigationMap.entrySet().iterator();
                while (its.hasNext()) {
                    Map.Entry<String, String> entry = its.next();
                    String key = entry.getKey();
                    if(key.equals("FOLLOWUPS")){
                        // put only replaces the value of the key being visited, so the key set
                        // does not change while the iterator walks it.
                        navigationMap.put("FOLLOWUPS","My Follow Ups");
                        continue;
                    }
                    if(key.equals("Follow Ups")){
                        navigationMap.put("Follow Ups","My Follow Ups");
                    }

                }
            }


        }

        /**
         * Every map entry adds exactly one label to list in the constructor, so map.size() equals
         * list.size() here.
         */
        @Override
        public int getCount() {
            return map.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view =
                        LayoutInflater.from(context).inflate(R.layout.actionbar_navigation_item, viewGroup, false);
            }
            TextView tvTitle = view.findViewById(R.id.tv_title);
            TextView tvSubTitle = view.findViewById(R.id.tv_subTitle);
            // The closed spinner shows the record name as the title and the selected option as the
            // subtitle.
            tvTitle.setText(objectRefName);
            tvSubTitle.setText(list.get(i));

            return view;
        }

        @Override
        public View getDropDownView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view =
                        LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, viewGroup, false);
            }
            TextView text = (TextView) view;
            text.setText(list.get(i));

            return view;
        }


    }


}
