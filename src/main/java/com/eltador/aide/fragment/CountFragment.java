/*
 * Shows the fragment_count layout as a page and holds no logic. The view is inflated without being
 * attached to the container.
 */
package com.eltador.aide.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltador.aide.R;

/**
 * 统计页
 */
public class CountFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_count, container, false);
	}
}
