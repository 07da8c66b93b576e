/*
 * Serves each page from the fragment list by position and titles it from the title list at the
 * same position.
 */
package com.velviza.common;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages a list of fragments, titled by the matching entries of the title list.
 */
public class ViewPagePagerAdapter extends FragmentStatePagerAdapter {

	private final List<Fragment> fragments;
	private final List<String> titles;

	public ViewPagePagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments, List<String> titles) {
		super(fragmentManager);
		this.fragments = fragments;
		this.titles = titles;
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
		// The page count comes from the fragment list alone, so the title list needs at least as
		// many entries as there are fragments.
		return titles.get(position);
	}
}
