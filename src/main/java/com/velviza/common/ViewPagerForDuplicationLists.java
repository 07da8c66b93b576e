package com.velviza.common;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velviza.apptivobase.R;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.customviews.SlidingTabLayout;

import java.util.List;

/**
 * <h>ViewPagerForDuplicationLists</h>
 * <p>
 * This is the controller class which is used to initiate the view pager and display the
 * duplicate record lists in tabs.
 * </p>
 */

public class ViewPagerForDuplicationLists extends DialogFragment {

    private Context context;
    private List<Fragment> duplicateListFragments;
    private List<String> duplicateListTabNames;
    private String recordsFoundTitle;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        getArguments();
    }

    @Override
    public View onCreateView
            (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewLayout = inflater.inflate(R.layout.fragment_view_pager_for_duplication_lists,
                container, false);
        // setDuplicateListFragments must be called before the view is created; otherwise the title
        // is null and the adapter holds null lists and fails on getCount.
        setViewPagerForDuplicateRecords(viewLayout);
        return viewLayout;
    }

    /**
     * Initiate the ViewPager for duplicate records view.
     * @param viewLayout - View for duplicate lists.
     */
    private void setViewPagerForDuplicateRecords(View viewLayout) {
        TextView totalRecordCount = viewLayout.findViewById(R.id.tv_total_record_count);
        totalRecordCount.setText(recordsFoundTitle);
        SlidingTabLayout slidingTabLayout = viewLayout.findViewById(R.id.stl_duplicate_records);
        ViewPager vpDuplicateLists = viewLayout.findViewById(R.id.vp_duplicate_records);
        // Keeps one page on each side of the current tab alive.
        vpDuplicateLists.setOffscreenPageLimit(1);
        // Uses the child fragment manager because the pages live inside this dialog, not the host
        // activity.
        ListPagerAdapter pagerAdapter = new ListPagerAdapter(getChildFragmentManager(),
                duplicateListFragments, duplicateListTabNames);
        vpDuplicateLists.setAdapter(pagerAdapter);
        slidingTabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        slidingTabLayout.setSelectedIndicatorColors(
                AppCommonUtil.getColor(context, R.color.primary));
        slidingTabLayout.setDistributeEvenly(true);
        slidingTabLayout.setIsFromDuplicationRuleList(true);
        slidingTabLayout.setViewPager(vpDuplicateLists);
    }


    /**
     * Initialise the fragment and tab names which need to be displayed in the view pager.
     * @param listFragments - list fragments which need to display as view pager for duplicate
     *                     list records.
     * @param tabNames - Tab names of the fragments.
     * @param recordsFound - Title showing the found record count.
     */
    public void setDuplicateListFragments(List<Fragment> listFragments, List<String> tabNames,
                                          String recordsFound) {
        duplicateListFragments = listFragments;
        duplicateListTabNames = tabNames;
        recordsFoundTitle = recordsFound;
    }

    /**
     * This class is adapter class for the ViewPager view.
     */
    private static class ListPagerAdapter extends FragmentStatePagerAdapter {

        private final List<Fragment> fragments;
        private final List<String> tabNames;

        private ListPagerAdapter(FragmentManager fm, List<Fragment> fragmentList,
                                 List<String> tabList) {
            super(fm);
            fragments = fragmentList;
            tabNames = tabList;
        }

        /**
         * Returns the same instances passed in, so each fragment in the list should back only one
         * page.
         */
        @Override public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override public int getCount() {
            return fragments.size();
        }

        @Override public CharSequence getPageTitle(int position) {
            return tabNames.get(position);
        }

        /**
         * Every page is treated as changed, so a data change rebuilds all pages.
         */
        @Override public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
