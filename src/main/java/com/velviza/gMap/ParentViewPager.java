/*
 * Fragment that shows two tabs, a list page and a map page, in a swipeable pager under a sliding
 * tab strip. onCreateView builds both child fragments from the same arguments bundle. It then
 * registers this fragment as the list page's callback for tab-strip visibility and action bar
 * text, and gives the map page to the list page as its map API callback. Action bar titles
 * reported by the list page are cached here and replayed to the home page each time this fragment
 * is shown. onHiddenChanged also passes a one-shot refresh flag from this fragment's arguments on
 * to the list page.
 */
package com.velviza.gMap;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.common.ObjectList;
import com.velviza.common.CustomViewPager;
import com.velviza.customviews.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class ParentViewPager extends Fragment implements parentViewPagerCallBack{


    private ObjectList objectList;
    private CustomViewPager vpMapView;
    private SlidingTabLayout stlViewPager;
    private Context context;

    /**
     * Backed by two lists indexed by the same position: fragmentList gives each page and
     * fragmentNamesList gives its tab title.
     */
    private static class ListPagerAdapter extends FragmentStatePagerAdapter {

        private final List<Fragment> fragmentList;
        private final List<String> fragmentNamesList;

        private ListPagerAdapter(FragmentManager fm,
                                 List<Fragment> fragmentList, List<String> fragmentNamesList) {
            super(fm);
            this.fragmentList = fragmentList;
            this.fragmentNamesList = fragmentNamesList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragmentNamesList.get(position);
        }

        /**
         * POSITION_NONE tells the pager that every page is stale, so all pages are destroyed and
         * rebuilt on notifyDataSetChanged.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @SuppressWarnings({"deprecation", "ConstantConditions"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_parent_view_pager,
                container, false);
        stlViewPager = (SlidingTabLayout) rootView
                .findViewById(R.id.stl_view_pager);
        vpMapView = (CustomViewPager) rootView
                .findViewById(R.id.vp_map_view);
        // Stored for later casts to VelvizaHomePage; until this runs it is null and the action bar
        // updates below are skipped.
        context = getActivity();
        List<Fragment> fragments = getFragments();
        List<String> fragmentNamesList = getFragmentNames();

        if (fragments != null && fragments.size() > 0) {
            // The limit equals the page count (2 here), so the list and map pages both stay alive
            // while the user swipes between them.
            vpMapView.setOffscreenPageLimit(fragments.size());

            ListPagerAdapter adapter = new ListPagerAdapter(
                    getChildFragmentManager(), fragments, fragmentNamesList);
            vpMapView.setAdapter(adapter);


            // Each tab is inflated from tab_indicator, and its title goes into the view with id
            // text1.
            stlViewPager.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
            stlViewPager.setSelectedIndicatorColors(AppCommonUtil.getColor(context, android.R.color.white));

            stlViewPager.setDistributeEvenly(true);
            // Must follow setAdapter, since the tab strip reads the page titles from the pager's
            // adapter.
            stlViewPager.setViewPager(vpMapView);
            vpMapView.setPagingEnabled(true);
        }

        // Runs the show logic once on creation, so cached titles and any pending refresh flag are
        // applied right away.
        onHiddenChanged(false);
        return rootView;
    }


    /**
     * Each call creates new child fragments and replaces the objectList reference that
     * onHiddenChanged uses, so it is meant to run once per view creation.
     */
    public List<Fragment> getFragments() {

        List<Fragment> fragments = new ArrayList<>();

        objectList = new ObjectList();

        MapViewFragment mapViewFragment = new MapViewFragment();

        // This one Bundle is given to both child fragments.
        Bundle BundleApp = getArguments();
        objectList.setArguments(BundleApp);

        mapViewFragment.setArguments(BundleApp);

        // Lets the list page hide the tab strip and set titles through this fragment, and trigger
        // map loading on the map page.
        objectList.setParentViewPagerCallBackInstance(ParentViewPager.this);
        objectList.setMapViewApiCallBack(mapViewFragment);

        // Insertion order sets tab order and must match getFragmentNames: index 0 is the list,
        // index 1 is the map.
        fragments.add(objectList);
        fragments.add(mapViewFragment);

        return fragments;
    }

    public List<String> getFragmentNames() {
        List<String> fragmentNamesList = new ArrayList<>();
        fragmentNamesList.add("List View");
        fragmentNamesList.add("Map View");

        return fragmentNamesList;
    }

    /**
     * The tab strip and swiping are toggled together, so the map page cannot be reached by swiping
     * while the strip is hidden.
     */
    @Override
    public void handleVisibilityForSlidingTabLayout(boolean isShow) {
        if (isShow) {
            this.stlViewPager.setVisibility(View.VISIBLE);
            this.vpMapView.setPagingEnabled(true);
        } else {
            this.stlViewPager.setVisibility(View.GONE);
            this.vpMapView.setPagingEnabled(false);
        }
    }

    /**
     * The titles are cached only while context is a non-null VelvizaHomePage, and onHiddenChanged
     * replays the cached values later.
     */
    @Override
    public void updateActionBarDetails(String actionBarTitle, String actionBarSubTitle) {
        VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;

        if (velvizaHomePage != null) {
            setActionBarTitle(actionBarTitle);
            setActionBarSubTitle(actionBarSubTitle);

            velvizaHomePage.updateActionBarDetails(actionBarTitle,
                    actionBarSubTitle);
        }
    }

    private void setActionBarSubTitle(String subTitle) {
        this.actionBarSubTitle = subTitle;
    }

    private String actionBarSubTitle;
    private String getActionBarSubTitle() {
        return actionBarSubTitle;
    }

    private void setActionBarTitle(String actionBarTitle) {
        this.actionBarTitle = actionBarTitle;
    }

    private String actionBarTitle;
    private String getActionBarTitle() {
        return actionBarTitle;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Rebuilds the options menu on every show or hide.
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }

        if (!hidden) {
            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
            if (velvizaHomePage != null) {
                velvizaHomePage.updateActionBarDetails(getActionBarTitle(),
                        getActionBarSubTitle());
            }
            if (getArguments() != null) {
                // This is true only when the key exists and holds true; a missing key counts as no
                // refresh.
                boolean isRefresh = getArguments().containsKey("isRefresh")
                        && getArguments().getBoolean("isRefresh");
                if (isRefresh) {
                    // The flag is cleared first so later shows do not refresh again; if objectList
                    // is still null, the request is consumed without reaching the list page.
                    getArguments().putBoolean("isRefresh", false);

                    if (objectList != null
                            && objectList.getArguments() != null) {
                        objectList.getArguments().putBoolean("isRefresh", true);
                        // isCreate is copied to the list page with false as the default, and the
                        // list page's own show handling is then run to act on both flags.
                        objectList.getArguments().putBoolean("isCreate",
                                getArguments().getBoolean("isCreate", false));
                        objectList.onHiddenChanged(false);

                        // Cleared only after forwarding, so the list page receives the value from
                        // before this call.
                        getArguments().putBoolean("isCreate", false);

                    }
                }
            }

        }
    }
}
