/*
 * Supplies a pager with calendar tab fragments and their titles, both looked up by position in two
 * parallel lists given to the constructor.
 */
package com.velviza.apptivobase.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 'CalendarPagerAdapter' class supplies the calendar tab fragments and their titles to the pager.
 * @see FragmentStatePagerAdapter
 */
public class CalendarPagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * Tab fragments in page order; the size of this list is the page count.
	 */
	List<Fragment> tabsList;
	/**
	 * Titles matched to tabsList by index, so it needs at least as many entries as tabsList.
	 */
	List<String> tabNames;


	public CalendarPagerAdapter(FragmentManager fm, List<Fragment> tabsList, List<String> tabNames) {
		super(fm);
		this.tabsList = tabsList;
		this.tabNames = tabNames;
	}

	@Override
	public Fragment getItem(int position) {
		return tabsList.get(position);
	}

	@Override
	public int getCount() {
		return tabsList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		super.getPageTitle(position);
		return tabNames.get(position);
	}
}
