/*
 * Hosts a two-tab ViewPager whose content depends on the mode set by initProjectTeam, which must
 * run before the view is created. "team" shows employees and customers, "scope" shows requirements
 * and cases, and "task" shows open and completed tasks. The "task" mode splits the tasks in
 * detailObject locally and builds the pager at once. The other modes build it when a server reply
 * reaches onHttpResponse. Two shared arrays carry the first and second tab's data. Each data
 * change rebuilds the page fragments and a new ListPagerAdapter.
 */
package com.velviza.project;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.customviews.SlidingTabLayout;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Class contains the Employee Details and Customer Details for the
 * respective Projects.
 */

public class ProjectTeam extends Fragment implements OnHttpResponse {

    ViewPager vpListViewPager;
    SlidingTabLayout stlTeam;
    private Context context;
    View rootView;
    List<String> tabNames;
    /**
     * Replaced by a new instance every time tab data arrives.
     */
    ProjectTeam.ListPagerAdapter listPagerAdapter;
    AppCommonUtil commonUtil;
    private JSONObject detailObject;
    private VelvizaHomePage velvizaHomePage;
    private String objectRefName;
    private String isFrom;
    private FragmentManager childFragmentManager;
    /**
     * Kept so that onHiddenChanged can refresh the cases tab in "scope" mode.
     */
    CasesScope casesScope;
    /**
     * Data for the first tab (employees, requirements or open tasks). contactCasesArray below
     * feeds the second tab (customer contacts, cases or completed tasks).
     */
    JSONArray employeeRequirementArray = new JSONArray();
    JSONArray contactCasesArray = new JSONArray();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle bundle) {
        context = getActivity();
        velvizaHomePage = (VelvizaHomePage) getActivity();
        // detailObject is read here, so initProjectTeam must already have run. A null detailObject
        // would throw.
        objectRefName = detailObject.optString("name");
        commonUtil = new AppCommonUtil(context);
        // Called directly so that the action-bar title and any pending refresh are handled when
        // the view is first created.
        onHiddenChanged(false);
        rootView = inflater.inflate(R.layout.app_tab_list, container, false);
        // Cached as the fallback used when a later getChildFragmentManager call throws
        // IllegalStateException.
        childFragmentManager = getChildFragmentManager();

        return rootView;
    }

    /**
     * Sets the mode and data. It has to run before the fragment's view is created.
     */
    public void initProjectTeam(JSONObject detailObject, String isFrom) {
        this.detailObject = detailObject;
        this.isFrom = isFrom;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vpListViewPager = (ViewPager) view.findViewById(R.id.vp_activities);
        View tabListContainer = view.findViewById(R.id.ll_tab_list_container);
        stlTeam = (SlidingTabLayout) view.findViewById(R.id.stl_activities);
        // A limit of 3 exceeds the two pages, so both pages stay alive while swiping.
        vpListViewPager.setOffscreenPageLimit(3);
        tabListContainer.setVisibility(View.VISIBLE);

        tabNames = new ArrayList<String>();
        if ("team".equals(isFrom)) {
            tabNames.add("Employee Team");
            tabNames.add("Customer Team");
            // Only the tab names are set now. The pager is built when the reply reaches
            // onHttpResponse.
            commonUtil.getProjectPeople(detailObject.optString("id"), ProjectTeam.this, "team");
        } else if ("scope".equals(isFrom)) {
            tabNames.add("Related Requirements");
            tabNames.add("Related Cases");
            commonUtil.getRequirementCases(detailObject.optString("id"), ProjectTeam.this);
        } else if ("task".equals(isFrom)) {
            tabNames.add("Open Tasks");
            tabNames.add("Completed Tasks");
            contactCasesArray = new JSONArray();
            employeeRequirementArray = new JSONArray();
            if (detailObject != null) {
                // Tasks are read from "children" first and fall back to "tasks".
                JSONArray tasks = detailObject.optJSONArray("children");
                if (tasks == null) {
                    tasks = detailObject.optJSONArray("tasks");
                }

                if (tasks != null) {
                    for (int i = 0; i < tasks.length(); i++) {
                        JSONObject task = tasks.optJSONObject(i);
                        String statusName = task.optString("statusName");
                        String statusCode = task.optString("statusCode");
                        // Same completion rule as ProjectTaskList: statusName "Completed" with
                        // statusCode "4" goes to the completed tab, and everything else goes to
                        // the open tab.
                        if ("Completed".equals(statusName) && "4".equals(statusCode)) {
                            contactCasesArray.put(task);
                        } else {
                            employeeRequirementArray.put(task);
                        }
                    }
                }
            }
            // If getChildFragmentManager throws, the adapter is built with the cached manager, but
            // only while still attached. Otherwise the previous adapter is kept.
            try {
                listPagerAdapter = new ProjectTeam.ListPagerAdapter(
                        getChildFragmentManager(), getFragmentList(), tabNames);
            } catch (IllegalStateException e) {
                if (getActivity() != null && isAdded()) {
                    listPagerAdapter = new ProjectTeam.ListPagerAdapter(
                            childFragmentManager, getFragmentList(), tabNames);
                }
                Log.d("ProjectTeam", e.getMessage());
            }
            vpListViewPager.setAdapter(listPagerAdapter);
            stlTeam.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
            stlTeam.setSelectedIndicatorColors(AppCommonUtil.getColor(context, android.R.color.white));
            stlTeam.setDistributeEvenly(true);
            stlTeam.setViewPager(vpListViewPager);

        }
        // Opting into the options menu is what routes the Up button to onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The title is set only when the fragment becomes visible and the host is known, using the
        // project name with a mode label.
        if (!hidden && velvizaHomePage != null) {
            if ("team".equals(isFrom)) {
                velvizaHomePage.updateActionBarDetails(objectRefName, "Team");
            } else if ("scope".equals(isFrom)) {
                velvizaHomePage.updateActionBarDetails(objectRefName, "Scope");
            } else if ("task".equals(isFrom)) {
                velvizaHomePage.updateActionBarDetails(objectRefName, "Tasks Details");
            }
        }
        if (getArguments() != null) {
            boolean isRefresh = getArguments().getBoolean("isRefresh", false);
            // A refresh is consumed only under the tag "ProjectTeamTask". It flags the
            // "MileStoneView" fragment to refresh, hides the content until the milestone reply
            // arrives, and clears isRefresh so it runs once.
            if (isRefresh && getTag() != null && "ProjectTeamTask".equals(getTag())) {

                Fragment fragment = getFragmentManager().findFragmentByTag("MileStoneView");
                if (fragment != null) {
                    fragment.getArguments().putBoolean("refresh_page", true);
                }

                AppCommonUtil util = new AppCommonUtil(context);
                rootView.setVisibility(View.GONE);
                util.getMileStoneById(detailObject.optString("id"), detailObject.optString("projectId"), ProjectTeam.this, "getMileStoneById");
                getArguments().putBoolean("isRefresh", false);
            } else if (isRefresh && casesScope != null) {
                casesScope.refreshList();
            }
        }
    }

    @Override
    public void onHttpResponse(String response, String tag)
            throws JSONException, ParseException {
        // The reply is parsed before the tag is checked, so every tag needs a JSON object
        // response.
        JSONObject jsonObject = new JSONObject(response);
        if ("getRequirementsCases".equals(tag)) {
            // Both arrays come straight from the reply. optJSONArray yields null when a key is
            // absent.
            contactCasesArray = jsonObject.optJSONArray("projectCase");
            employeeRequirementArray = jsonObject.optJSONArray("projectRequirements");

        } else if ("getMileStoneById".equals(tag)) {
            // Reloaded milestone tasks are split with the same completion rule as in
            // onViewCreated.
            JSONArray jTasks = jsonObject.optJSONArray("tasks");
            contactCasesArray = new JSONArray();
            employeeRequirementArray = new JSONArray();
            if (jTasks != null) {
                for (int i = 0; i < jTasks.length(); i++) {
                    JSONObject task = jTasks.optJSONObject(i);
                    String statusName = task.optString("statusName");
                    String statusCode = task.optString("statusCode");
                    if ("Completed".equals(statusName) && "4".equals(statusCode)) {
                        contactCasesArray.put(task);
                    } else {
                        employeeRequirementArray.put(task);
                    }
                }
            }
        }else if(tag.startsWith("getProjectById")){
            // An empty object reply leaves the current arrays and detailObject unchanged.
            if(!"{}".equals(response)){
                JSONObject jResponse = jsonObject.optJSONObject("responseObject");
                if(jResponse != null && jResponse.length() != 0){
                    JSONArray projectPeople = jResponse.optJSONArray("projectPeople");
                    detailObject = jResponse;
                    // Each reply replaces both arrays, so a recreated view lists everyone once.
                    employeeRequirementArray = new JSONArray();
                    contactCasesArray = new JSONArray();
                    for (int i = 0; projectPeople != null && i < projectPeople.length(); i++) {
                        JSONObject jsonObject1 = projectPeople.optJSONObject(i);
                        // Types other than OWN_EMPLOYEE and CUSTOMER_CONTACT are dropped.
                        if ("OWN_EMPLOYEE".equals(jsonObject1.optString("personType"))) {
                            employeeRequirementArray.put(jsonObject1);
                        } else if ("CUSTOMER_CONTACT".equals(jsonObject1.optString("personType"))) {
                            contactCasesArray.put(jsonObject1);
                        }
                    }
                }
            }
        }
        // Runs for every tag. The pages are rebuilt from the current arrays, then the view hidden
        // by a refresh is shown again and the overlay is cleared.
        try {
            listPagerAdapter = new ProjectTeam.ListPagerAdapter(
                    getChildFragmentManager(), getFragmentList(), tabNames);
        } catch (IllegalStateException e) {
            if (getActivity() != null && isAdded()) {
                listPagerAdapter = new ProjectTeam.ListPagerAdapter(
                        childFragmentManager, getFragmentList(), tabNames);
            }
            Log.d("ProjectTeam", e.getMessage());
        }
        vpListViewPager.setAdapter(listPagerAdapter);
        stlTeam.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        stlTeam.setSelectedIndicatorColors(AppCommonUtil.getColor(context, android.R.color.white));
        stlTeam.setDistributeEvenly(true);
        stlTeam.setViewPager(vpListViewPager);
        rootView.setVisibility(View.VISIBLE);
        ProgressOverlay.removeProgress();
    }

    /**
     * Creates new page fragments on each call, in the same order as tabNames, seeded from the
     * shared arrays and detailObject. An unknown mode yields an empty list.
     */
    private List<Fragment> getFragmentList() {
        List<Fragment> fragments = new ArrayList<Fragment>();
        if ("team".equals(isFrom)) {

            EmployeeTeam employeeTeam = new EmployeeTeam();
            CustomerTeam customerTeam = new CustomerTeam();
            employeeTeam.initEmployeeTeam(employeeRequirementArray, detailObject);
            customerTeam.initCustomerTeam(contactCasesArray, detailObject);

            fragments.add(employeeTeam);
            fragments.add(customerTeam);

        } else if ("scope".equals(isFrom)) {

            RequirementScope requirementScope = new RequirementScope();
            requirementScope.initRequirementScope(employeeRequirementArray, detailObject);
            fragments.add(requirementScope);

            // The new instance replaces the one kept for refreshList.
            casesScope = new CasesScope();
            casesScope.initCasesScope(contactCasesArray, detailObject);
            fragments.add(casesScope);

        } else if ("task".equals(isFrom)) {
            ProjectTaskList openProjectTask = new ProjectTaskList();
            Bundle bundleOne = new Bundle();
            // The tasks are passed as JSON text, and ProjectTaskList parses them back in
            // onCreateView.
            bundleOne.putString("taskArray", String.valueOf(employeeRequirementArray));
            bundleOne.putString("detailData", String.valueOf(detailObject));
            bundleOne.putString("isFrom", "openTask");
            // This fragment's tag becomes the page's default fragmentName.
            bundleOne.putString("fragmentName", getTag());
            openProjectTask.setArguments(bundleOne);

            fragments.add(openProjectTask);

            ProjectTaskList completedProjectTask = new ProjectTaskList();
            Bundle bundleTwo = new Bundle();
            bundleTwo.putString("taskArray", String.valueOf(contactCasesArray));
            bundleTwo.putString("detailData", String.valueOf(detailObject));
            bundleTwo.putString("isFrom", "completedTask");
            bundleTwo.putString("fragmentName", getTag());
            completedProjectTask.setArguments(bundleTwo);

            fragments.add(completedProjectTask);
        }
        return fragments;
    }

    /**
     * Pager over a fixed list of prebuilt fragments and a parallel list of titles.
     */
    private static class ListPagerAdapter extends FragmentStatePagerAdapter {

        private final List<Fragment> fragments;

        private final List<String> tabNames;


        ListPagerAdapter(FragmentManager fragmentManager,
                         List<Fragment> fragments, List<String> tabName) {
            super(fragmentManager);
            this.fragments = fragments;
            this.tabNames = tabName;

        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // tabNames must have an entry for every page. Each mode adds exactly two names and two
            // fragments.
            return tabNames.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as changed makes the pager recreate its pages on a data-set
            // change instead of keeping stale ones.
            return POSITION_NONE;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        /* Handles the Up button. */
        if (item.getItemId() == android.R.id.home) {
            AppCommonUtil.hideSoftKeyboard(ProjectTeam.this.context, getView());
            if ("task".equals(isFrom)) {
                getActivity().onBackPressed();
            }
        }
        return super.onOptionsItemSelected(item);
    }

}
