package com.velviza.charts.customdashboard;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.adapters.HierarchyAdapter;
import com.velviza.apptivobase.adapters.ObjectMenuExpandableAdapter;
import com.velviza.apptivobase.data.HierarchyItem;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.dbhelper.SubOrdinatesHelper;
import com.velviza.interfaces.OnHierarchySelect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * This is fragment class is used in IntelligenceCharts to show the Employee Hierarchy.
 */

public class EmployeeFilterFragment extends Fragment implements OnHierarchySelect {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    int expandablePageIndex = 0;
    private String mParam1;
    private String mParam2;
    private Context context;
    private Activity activity;
    private List<HierarchyItem> subList;
    private VelvizaHomePage velvizaHomePage;
    /**
     * Must be set through setIntelligenceChartCallBackInstance before the user clicks an item,
     * because every click listener calls it.
     */
    private IntelligenceChartsFragment intelligenceChartsFragment;
    private IntelligenceChartsFragment.CustomChartData customChartData;

    public EmployeeFilterFragment() {
        // Required empty public constructor
    }

    /**
     * This function is used to get the EmployeeFilterFragment instance.
     *
     * @param param1 {@link String} - The first String value stored in the fragment arguments.
     * @param param2 {@link String} - The second String value stored in the fragment arguments.
     * @return {@link EmployeeFilterFragment} - The EmployeeFilterFragment class instance is returned.
     */
    public static EmployeeFilterFragment newInstance(String param1, String param2) {
        EmployeeFilterFragment fragment = new EmployeeFilterFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // These keys come only from newInstance. onViewCreated reads its own keys from the
            // same bundle.
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_employee_filter, container, false);
    }

    /**
     * This method sets up the employee filter lists and their click listeners.
     *
     * @param view               {@link View} - The view returned by onCreateView.
     * @param savedInstanceState {@link Bundle} - The saved state of the fragment.
     */
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getContext();
        activity = getActivity();
        // The host activity must be VelvizaHomePage, or this cast throws ClassCastException.
        velvizaHomePage = (VelvizaHomePage) getActivity();
        Bundle arg = getArguments();
        boolean isSubList = false;
        if (arg != null) {
            isSubList = arg.getBoolean("isSubList", false);
            expandablePageIndex = arg.getInt("expandablePageIndex", 0);
        }
        ExpandableListView expandableListView = (ExpandableListView) view
                .findViewById(R.id.ev_menu);
        ListView subListView = (ListView) view.findViewById(R.id.lv_menu);
        try {
            // subList is handed over through initEmployeeFilter, not through the bundle. If
            // isSubList is set but subList is null, the page falls back to the full root menu.
            if (isSubList && subList != null) {
                subListView.setVisibility(View.VISIBLE);
                subListView.setAdapter(new HierarchyAdapter(context, this, subList));
            } else {
                setDataForEmployeeFilter(expandableListView, "Custom");
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }

        /**
         * This listener applies the filter when a sub list item is clicked.
         */
        subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HierarchyItem hierarchyItem = (HierarchyItem) view.getTag();
                intelligenceChartsFragment.performEmployeeFilterAction(Long.
                                parseLong(hierarchyItem.getId())
                        , hierarchyItem.getName(), customChartData);
                // Each nested sub-list page adds one to expandablePageIndex, so popping that many
                // entries unwinds every sub-list page above the root filter page. On the root page
                // the index is 0 and nothing is popped; on the second nested page it is 2 and two
                // entries are popped.
                for (int i = 0; i < expandablePageIndex; i++) {
                    velvizaHomePage.getSupportFragmentManager().popBackStackImmediate();
                }
            }
        });


        /**
         * This listener applies the filter when a group without children is clicked.
         */
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition,
                                        long id) {
                // Only groups without children apply a filter. A group with children only expands
                // or collapses, because the listener returns false and the list keeps its default
                // handling.
                if (parent.getExpandableListAdapter().getChildrenCount(groupPosition) == 0) {
                    Object namObj = parent.getExpandableListAdapter().getGroup(groupPosition);
                    // Position 0 ("All Opportunities") and any other childless group keep the id
                    // 0.
                    long intVlue = 0;

                    /**
                     * Group positions 1 and 2 map to the filter ids -1 and -2.
                     */
                    if (groupPosition == 2) {
                        intVlue = -2;
                    } else if (groupPosition == 1) {
                        intVlue = -1;
                    }


                    intelligenceChartsFragment.performEmployeeFilterAction(intVlue,
                            parent.getExpandableListAdapter().getGroup(groupPosition).toString()
                            , customChartData);
                    for (int i = 0; i < expandablePageIndex; i++) {
                        velvizaHomePage.getSupportFragmentManager().popBackStackImmediate();
                    }
                }
                return false;
            }
        });


        /**
         * This listener applies the filter when a child item is clicked.
         */
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int
                    childPosition, long id) {
                HierarchyItem arrayListItem = (HierarchyItem) parent.getExpandableListAdapter().getChild(groupPosition,
                        childPosition);
                // Long.parseLong throws NumberFormatException if the item id is not a plain
                // decimal number.
                intelligenceChartsFragment.performEmployeeFilterAction(Long.parseLong(arrayListItem.getId())
                        , arrayListItem.getName(), customChartData);
                for (int i = 0; i < expandablePageIndex; i++) {
                    velvizaHomePage.getSupportFragmentManager().popBackStackImmediate();
                }
                return false;
            }
        });
        // Needed so that onOptionsItemSelected receives the home button.
        setHasOptionsMenu(true);
    }

    /**
     * This function sets the Apply Filter values for the Employee Details.
     *
     * @param expandableListView {@link ExpandableListView} - This value is used to get the ExpandableListView class instance.
     * @throws JSONException This is the JsonException.
     */

    private void setDataForEmployeeFilter(ExpandableListView expandableListView, String menuname)
            throws JSONException {
        expandableListView.setVisibility(View.VISIBLE);
        AppCommonUtil appCommonUtil = new AppCommonUtil(context);
        // Groups with no children map to null.
        Map listItems = new HashMap<>();
        List<String> groupItems = new ArrayList<>();
        listItems.put("All Opportunities", null);
        groupItems.add("All Opportunities");
        listItems.put("My Opportunities", null);
        groupItems.add("My Opportunities");
        listItems.put("My Teams' Opportunities", null);
        // The order of groupItems fixes the group positions that the group click listener turns
        // into filter ids, so new groups must go after these three.
        groupItems.add("My Teams' Opportunities");

        SubOrdinatesHelper subOrdinatesHelper = new SubOrdinatesHelper();
        Cursor cursor = subOrdinatesHelper.getParentSubOrdinates();
        if (cursor != null && cursor.getCount() > 0) {
            // The same key is used in the map and the group list, trailing space included, so the
            // adapter can find this group's children. The group appears only when the cursor has
            // rows.
            listItems.put("My Employee ", appCommonUtil.getSubOrdinatesList(subOrdinatesHelper,
                    cursor, "My Employee "));
            groupItems.add("My Employee ");
        }
        if (cursor != null) {
            cursor.close();
        }

        /**
         * This is the expandableAdapter to show the employee details.
         */
        ObjectMenuExpandableAdapter expandableListAdapter = new ObjectMenuExpandableAdapter(getActivity(), this, groupItems, listItems);
        expandableListView.setAdapter(expandableListAdapter);
    }

    /**
     * This function opens a new filter page for the selected sub list.
     *
     * @param subList {@link List} - This is the subList of the Employee Hierarchy class Object.
     * @param title   {@link String} - This is the tiTle of the Hierarchy Item.
     * @param from    {@link String} - This is the 'from' of the Hierarchy Item.
     * @param id      long - This is the 'id' of the Hierarchy Item.
     */

    @Override
    public void onHierarchySubList(List<HierarchyItem> subList, String title, String from,
                                   long id) {
        EmployeeFilterFragment employeeFilterFragment = new EmployeeFilterFragment();
        // The new page gets the sub list, the callback and the chart data directly, because only
        // isSubList and the depth go into its arguments.
        employeeFilterFragment.initEmployeeFilter(subList);
        employeeFilterFragment.setIntelligenceChartCallBackInstance(intelligenceChartsFragment);

        employeeFilterFragment.setCustomChartData(customChartData);

        Bundle args = new Bundle();
        args.putBoolean("isSubList", true);
        // One level deeper than this page, so a click there pops back past this page too.
        args.putInt("expandablePageIndex", expandablePageIndex + 1);
        employeeFilterFragment.setArguments(args);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // On tablets this returns before the transaction is used, so this page stays visible and
        // nothing is committed.
        if (velvizaHomePage.isTablet()) {
            // Tablets don't open a sub list page.
            return;
        }
        // This page is hidden in its own transaction, while switchFragment shows the new page.
        transaction.hide(this);
        velvizaHomePage.switchFragment(employeeFilterFragment, title);
        transaction.commit();

    }

    /**
     * This function is used to initialize the Employee Hierarchy.
     *
     * @param subList {@link List} - The subList of Employee Details class Object.
     */
    private void initEmployeeFilter(List<HierarchyItem> subList) {
        this.subList = subList;

    }

    /**
     * This function is used to set the IntelligenceChartCallBack instance.
     *
     * @param intelligenceChartsFragment {@link IntelligenceChartsFragment} - The IntelligenceChartsFragment class instance.
     */
    public void setIntelligenceChartCallBackInstance(IntelligenceChartsFragment
                                                             intelligenceChartsFragment) {
        this.intelligenceChartsFragment = intelligenceChartsFragment;
    }

    /**
     * This function is used to perform the option item select action.
     *
     * @param item {@link MenuItem} - The menu item class instance.
     * @return true of the false value.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                ((VelvizaHomePage) getActivity()).onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This function is used to set the chart data.
     *
     * @param customChartData {@link IntelligenceChartsFragment.CustomChartData} - The CustomChartData class instance.
     */
    public void setCustomChartData(IntelligenceChartsFragment.CustomChartData customChartData) {
        this.customChartData = customChartData;
    }
}
