/*
 * Serves a fixed list of fragments as ViewPager pages. The page count is the list's size, and each
 * position maps to the fragment at that index.
 */
package com.eltador.aide.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a ViewPager, one fragment each.
 */
public class NavFragmentAdapter extends FragmentPagerAdapter {
	private List<? extends Fragment> fragments;

	public NavFragmentAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// A position outside 0..size-1 throws from List.get.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
