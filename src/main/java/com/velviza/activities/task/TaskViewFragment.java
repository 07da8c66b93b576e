/*
 * Shows one task's details in two sections, Overview and Work Log, inside a host activity that
 * must be a VelvizaHomePage. On a tablet both sections are pages of a ViewPager with sliding tabs.
 * On a phone a drop-down placed in the toolbar swaps a single child fragment in
 * fl_convert_container, and currentFragmentTag tracks which child that is. Refresh requests arrive
 * as isRefresh and refreshTo flags in the argument bundle; onHiddenChanged consumes them once and
 * forwards them to the children. A Work Log refresh sets isPageRefresh, and updateIndexObject
 * later writes the updated task JSON into activityList at objectPosition and passes it to the
 * Overview page.
 */
package com.velviza.activities.task;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.velviza.apptivobase.ActivitiesFragment;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.ViewActivityObject;
import com.velviza.apputil.AppConstants;
import com.velviza.common.ViewPagePagerAdapter;
import com.velviza.customviews.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The TaskViewFragment class used to display the task object details.
 */

public class TaskViewFragment extends ActivitiesFragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return super.onCreateView(inflater, container, savedInstanceState);
  }
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Without this the host never calls onCreateOptionsMenu, which this class uses to empty the
    // menu.
    setHasOptionsMenu(true);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    this.actionBarTitle = objectRefName;
    // These two labels are also the switch keys in getFragmentList and in the drop-down listener,
    // so renaming one here means changing those cases as well.
    navigationOptions = new ArrayList<>();
    navigationOptions.add("Overview");
    navigationOptions.add("Work Log");
    if (velvizaHomePage != null) {
      velvizaHomePage.updateIsActionBarTitleEnabled(true);
      navigationAdapter = new NavigationAdapter(navigationOptions, context);
      if (velvizaHomePage.isTablet()) {
        vpListViewPager = (ViewPager) view.findViewById(R.id.vp_activities);
        // Keeps every page alive off screen (2 for the two options), so switching tabs does not
        // recreate a page.
        vpListViewPager.setOffscreenPageLimit(navigationOptions.size());
        llayActivityTabContainer.setVisibility(View.VISIBLE);
        listPagerAdapter = new ViewPagePagerAdapter(getChildFragmentManager(),
            getFragmentList(navigationOptions), navigationOptions);
        vpListViewPager.setAdapter(listPagerAdapter);
        SlidingTabLayout stlTabLayout = (SlidingTabLayout) view.findViewById(R.id.stl_activity_tabs);
        stlTabLayout.setSelectedIndicatorColors(getResources().getColor(android.R.color.white));
        stlTabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        stlTabLayout.setDistributeEvenly(true);
        stlTabLayout.setViewPager(vpListViewPager);
      } else {
        // On a phone the title is hidden and the drop-down view takes its place; onHiddenChanged
        // later moves that view into the toolbar.
        velvizaHomePage.updateIsActionBarTitleEnabled(false);
        spView.setVisibility(View.VISIBLE);
        setDropDownNavigationAdapter(true);
      }
    }
    // Runs even when velvizaHomePage is null. The method itself skips the work when spNavigation
    // is null.
    setDropDownNavigationAdapter(true);
  }

  private List<Fragment> getFragmentList(List<String> navigationOptions) {
    List<Fragment> fragmentList = new ArrayList<>();
    // Fragments are built in the order of navigationOptions, so with the two known options index 0
    // is Overview and index 1 is Work Log; an option with no case leaves fragment null and is
    // skipped.
    for (String option : navigationOptions) {
      Fragment fragment = null;
      switch (option) {
        case "Overview":
          fragment = new ViewActivityObject();
          break;
        case "Work Log":
          WorkLogList workLogList = new WorkLogList();
          workLogList.intWorkLogList(getFragmentManager());
          fragment = workLogList;
          break;
      }
      if (fragment != null) {
        if ("Overview".equals(option)) {
          fragment.setArguments(getOverviewBundle());
        } else if ("Work Log".equals(option)) {
          // The Work Log gets the shared activity bundle plus the origin app, this fragment's tag,
          // the parent view's fragment name and the object id; switchActivityView adds the same
          // four keys on the phone path.
          Bundle args = getActivityBundle();
          args.putString("isAppFrom", isFrom);
          args.putString("fragmentName", getTag());
          args.putString("viewObjectFragmentName", fragmentName);
          args.putLong("fromAppObjectId", objectId);
          fragment.setArguments(args);
        } else {
          fragment.setArguments(getActivityBundle());
        }
        fragmentList.add(fragment);
      }
    }
    return fragmentList;
  }
  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // Removes every item already in the menu, so this view shows no options while it is active.
    menu.clear();
  }

  @Override
  public void setActivityId(long activityId) {
    this.activityId = activityId;
  }

  private void setDropDownNavigationAdapter(final boolean isItemSelectEnabled) {
    if (spNavigation != null) {
      spNavigation.setVisibility(View.VISIBLE);
      spNavigation.setAdapter(navigationAdapter);
      spNavigation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

        // Per-listener flag: when isItemSelectEnabled is false, the first selection callback only
        // sets this flag and every later callback is handled.
        boolean isItemSelect = false;
        @Override
        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, final int position,
            long id) {
          if (isItemSelectEnabled || isItemSelect) {
            navigationPosition = position;
            String option = navigationOptions.get(position);
            switch (option) {
              case "Overview":
                switchViewFragment("ViewActivityObject", getOverviewBundle());
                // isPageRefresh is set by refreshFragments after a Work Log refresh; the pending
                // task JSON is applied 1000 ms later, so the switch committed just above has run
                // before updateIndexObject looks up the new child.
                if (isPageRefresh) {
                  new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                      updateIndexObject(updatedTaskObject, objectPosition);
                      onHiddenChanged(false);
                      isPageRefresh = false;
                    }
                  }, 1000);
                }
                break;
              default:
                // Every label other than Overview goes to switchActivityView, which builds a
                // fragment only for Work Log.
                switchActivityView(option, getActivityBundle());
            }
          } else {
            isItemSelect = true;
          }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parentView) {
        }
      });
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (navigationAdapter != null) {
      navigationAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    // The host must be a VelvizaHomePage, otherwise this cast throws ClassCastException.
    velvizaHomePage = (VelvizaHomePage) context;
    // On a phone the block needs a current child tag; on a tablet it runs every time the view is
    // shown.
    if (!hidden && (currentFragmentTag != null || velvizaHomePage.isTablet())) {
      updateActionBarMenu();
      if (velvizaHomePage.isTablet()) {
        velvizaHomePage.updateIsActionBarTitleEnabled(true);
      } else {
        velvizaHomePage.updateIsActionBarTitleEnabled(false);
      }
      boolean isRefresh = getArguments().getBoolean("isRefresh", false);
      String refreshTo = getArguments().getString("refreshTo", null);
      String fragmentName = getArguments().getString("fragmentName", null);
      // Clears the flags in this fragment's own arguments so that one refresh request is acted on
      // only once; the local copies above carry it forward, and the local fragmentName shadows the
      // field and names a fragment in the parent manager.
      getArguments().putBoolean("isRefresh", false);
      getArguments().putString("refreshTo", null);
      if (isRefresh) {
        Fragment fragmentDefault = getFragmentManager().findFragmentByTag(fragmentName);
        if (fragmentDefault != null) {
          fragmentDefault.getArguments().putBoolean("isRefresh", isRefresh);
          fragmentDefault.getArguments().putString("refreshTo", refreshTo);
          // For the projects object the parent fragment also gets refresh_page set to true.
          if (objectId == AppConstants.OBJECT_PROJECTS.longValue()) {
            fragmentDefault.getArguments().putBoolean("refresh_page", true);
          }
        }
      }
      Fragment fragment = null;
      if (velvizaHomePage.isTablet()) {
        // On a tablet this is the page at the pager's current position; on a phone it is the child
        // found by currentFragmentTag.
        fragment = listPagerAdapter.getItem(vpListViewPager.getCurrentItem());
      } else {
        fragment = getChildFragmentManager().findFragmentByTag(currentFragmentTag);
      }
      if (fragment != null) {
        // A pending reset (isResetFragment) suppresses the refresh and only tells the child that
        // it is visible; the flag is cleared after either path.
        if ((isRefresh && !isResetFragment)) {
          if (velvizaHomePage.isTablet()) {
            int count = listPagerAdapter.getCount();
            for (int i = 0; i < count; i++) {
              Fragment frg  = listPagerAdapter.getItem(i);
              refreshFragments(frg, isRefresh, refreshTo);
            }
            // On a tablet the pending task JSON is applied at once; on a phone it waits until
            // Overview is selected in the drop-down.
            if (isPageRefresh) {
              updateIndexObject(updatedTaskObject, objectPosition);
              isPageRefresh = false;
            }
          } else {
            refreshFragments(fragment, isRefresh, refreshTo);
          }
        } else {
          fragment.onHiddenChanged(false);
        }
      }
      isResetFragment = false;
    }
    // Phone only: spView is detached on hide and reattached with match-parent size on show, and it
    // is removed first so a repeated show does not add it to the toolbar twice.
    if (!velvizaHomePage.isTablet()) {
      if (hidden) {
        Toolbar toolbar = (Toolbar) ((Activity) context).findViewById(R.id.tb_toolbar);
        toolbar.removeView(spView);
      } else {
        Toolbar toolbar = (Toolbar) ((Activity) context).findViewById(R.id.tb_toolbar);
        toolbar.removeView(spView);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        toolbar.addView(spView, params);
      }
    }

  }

  /**
   * Copies the refresh flags into the child's arguments and then calls the child's
   * onHiddenChanged(false) so it reacts; the child must have an argument bundle, which every child
   * built in this class receives. A Work Log child also sets isPageRefresh and stores this
   * fragment's activityObject argument in updatedTaskObject, so the Overview list is updated
   * afterwards.
   */
  private void refreshFragments(Fragment fragment, boolean isRefresh, String refreshTo) {
    fragment.getArguments().putBoolean("isRefresh", isRefresh);
    fragment.getArguments().putString("refreshTo", refreshTo);
    if (fragment instanceof ViewActivityObject) {
      fragment.getArguments().putBoolean("refresh_page", true);
    } else if (fragment instanceof WorkLogList) {
      this.isRefresh = true;
      isPageRefresh = true;
      updatedTaskObject = getArguments().getString("activityObject");
    } else {
      this.isRefresh = true;
    }
    fragment.onHiddenChanged(false);
  }

  @Override
  public void updateActionBarMenu() {
    getActivity().invalidateOptionsMenu();
  }

  @Override
  public void switchViewFragment(String fragmentName, Bundle bundle) {
    // If a child already carries the tag, the transaction is committed empty and the visible child
    // stays as it is.
    Fragment frg = getChildFragmentManager().findFragmentByTag(fragmentName);
    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
    if (frg == null) {
      if (currentFragmentTag != null) {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(currentFragmentTag);
        if (fragment != null) {
          transaction.remove(fragment);
        }
      }
      // The tag is set to ViewActivityObject whatever name was passed, and activityListFragment is
      // cleared.
      currentFragmentTag = "ViewActivityObject";
      activityListFragment = null;
      if ("ViewActivityObject".equals(fragmentName))  {
        frg = new ViewActivityObject();
        frg.setArguments(bundle);
        transaction.add(R.id.fl_convert_container, frg, "ViewActivityObject");
      }
    }
    // commitAllowingStateLoss lets the switch go through even after the host has saved its state,
    // but the change is then missing from that saved state.
    transaction.commitAllowingStateLoss();
  }

  @Override
  public void updateIndexObject(String updatedIndexObject) {
    // Position -1 selects the branch that replaces activityList as a whole instead of a single
    // element.
    updateIndexObject(updatedIndexObject, -1);
  }

  @Override
  public void updateIndexObject(String updatedIndexObject, int position) {
    JSONArray listData = null;
    // Example: with three tasks in activityList and position 1, the list is parsed, element 1 is
    // replaced by the parsed task and three tasks are written back; a position past the end makes
    // org.json pad the gap with nulls.
    if (position != -1 && updatedIndexObject != null) {
      if (activityList != null && !"".equals(activityList)) {
        try {
          listData = new JSONArray(activityList);
          listData.put(position, new JSONObject(updatedIndexObject));
          activityList = listData.toString();
        } catch (JSONException e) {
          // On a JSON error activityList is left unchanged, yet notifyPagerAdapter below still
          // runs, with listData either null or not updated.
          Log.d("Activities Fragment", "Json Exception Activities Fragment ::: updateIndexObject" + e.getMessage());
        }
      }
      Fragment fragment = null;
      velvizaHomePage = (VelvizaHomePage) context;
      if (velvizaHomePage.isTablet()) {
        // On a tablet this is the first pager page, which getFragmentList fills with Overview; the
        // instanceof check below skips any other fragment.
        fragment = listPagerAdapter.getItem(0);
      } else {
        fragment = getChildFragmentManager().findFragmentByTag(currentFragmentTag);
      }

      if (fragment != null && (fragment instanceof ViewActivityObject)) {
        ((ViewActivityObject)fragment).notifyPagerAdapter(listData, position);
      }
    } else if (updatedIndexObject != null && activityList != null) {
      // With position -1 the whole list text is replaced, but only when activityList was already
      // non-null.
      activityList = updatedIndexObject;
    }
    // Marks this fragment's own arguments for refresh, so the next onHiddenChanged(false) passes
    // the request on to the children.
    if (getArguments() != null) {
      getArguments().putBoolean("refresh_page", true);
      getArguments().putBoolean("isRefresh", true);
    }
  }

  private void switchActivityView(String option, Bundle bundle) {
    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
    // Only Work Log builds a new list fragment, and it receives the same extra keys as in
    // getFragmentList.
    switch (option) {
      case "Work Log":
        activityListFragment = new WorkLogList();
        bundle.putString("isAppFrom", isFrom);
        bundle.putString("fragmentName", getTag());
        bundle.putString("viewObjectFragmentName", fragmentName);
        bundle.putLong("fromAppObjectId", objectId);
        ((WorkLogList)activityListFragment).intWorkLogList(getFragmentManager());
        break;
    }
    if (activityListFragment != null) {
      Fragment fragment = getChildFragmentManager().findFragmentByTag(currentFragmentTag);
      if (fragment != null) {
        transaction.remove(fragment);
      }
      activityListFragment.setArguments(bundle);
      transaction.add(R.id.fl_convert_container, activityListFragment, option);
      currentFragmentTag = option;
      // Uses commit(), unlike switchViewFragment, so calling this after the host has saved its
      // state throws IllegalStateException.
      transaction.commit();
    }
  }

  @Override
  public void updateActionBar(String objectRefName, final long objectId, int objectPosition) {
    this.actionBarTitle = objectRefName;
    // The object id is stored in activityId, the same field that setActivityId writes.
    this.activityId = objectId;
    this.objectPosition = objectPosition;
    final VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
    // Only a tablet opened from home updates the action bar: once now, and again after 200 ms if
    // this view is still visible.
    if (velvizaHomePage.isTablet() && "home".equals(isFrom)) {
      velvizaHomePage.updateActionBarDetails(this.actionBarTitle, null);
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          if (isVisible()) {
            velvizaHomePage.updateActionBarDetails(actionBarTitle, null);
          }
        }
      }, 200);
    }
    if (navigationAdapter != null) {
      navigationAdapter.notifyDataSetChanged();
    }

    // The new name goes to every page on a tablet, or only to the current child on a phone.
    if (velvizaHomePage.isTablet()) {
      int count = listPagerAdapter.getCount();
      for (int i = 0; i < count; i++) {
        Fragment frg  = listPagerAdapter.getItem(i);
        updateObjectRefName(frg, this.actionBarTitle);
      }
    } else {
      updateObjectRefName((getChildFragmentManager().findFragmentByTag(currentFragmentTag)), this.actionBarTitle);
    }
  }

  @Override
  public void setTaskDependencyStatus(boolean hasProjectAssociation, List<String> dependentTaskIds) {
    // Stores both values in fields inherited from ActivitiesFragment.
    this.hasProjectAssociation = hasProjectAssociation;
    this.dependentTaskIds = dependentTaskIds;
  }
}
