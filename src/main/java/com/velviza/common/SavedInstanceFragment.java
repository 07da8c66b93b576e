package com.velviza.common;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * A retained fragment without a view that keeps an activity's saved state across recreation, so
 * the state need not pass through the system's bundle.
 */
public class SavedInstanceFragment extends Fragment {

	private static final String TAG = "SavedInstanceFragment";
	private final Deque<Bundle> savedBundles = new ArrayDeque<>();

	public SavedInstanceFragment() {
		setRetainInstance(true);
	}

	/**
	 * The fragment attached to this fragment manager, added on first use.
	 */
	public static SavedInstanceFragment getInstance(FragmentManager fragmentManager) {
		SavedInstanceFragment fragment = (SavedInstanceFragment) fragmentManager.findFragmentByTag(TAG);
		if (fragment == null) {
			fragment = new SavedInstanceFragment();
			fragmentManager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
		}
		return fragment;
	}

	public void pushData(Bundle bundle) {
		savedBundles.push(bundle);
	}

	/**
	 * The last pushed bundle, or null when none is left.
	 */
	public Bundle popData() {
		return savedBundles.poll();
	}
}
