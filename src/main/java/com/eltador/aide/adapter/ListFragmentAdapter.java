package com.eltador.aide.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.ListFragment;

import java.util.List;

/**
 * The tabs of the member list, one ListFragment each.
 */
public class ListFragmentAdapter extends NavFragmentAdapter {

	/**
	 * The tabs appear in the list's order, and the list is read as given.
	 */
	public ListFragmentAdapter(FragmentManager fm, List<ListFragment> fragments) {
		super(fm, fragments);
	}
}
