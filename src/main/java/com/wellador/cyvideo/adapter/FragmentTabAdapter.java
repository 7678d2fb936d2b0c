/*
 * Keeps a container in step with a RadioGroup: on each check it hides the fragment now shown and
 * shows, or adds, the fragment at the checked button's child index. Only the first fragment is
 * added up front; the others are added on their first visit.
 */
package com.wellador.cyvideo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * Shows fragments[i] in the container while the i-th button of the RadioGroup is checked; the
 * first fragment shows at the start.
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {
	private final FragmentActivity activity;
	private final List<Fragment> fragments;
	private final int containerId;
	private final RadioGroup group;
	/**
	 * Index of the fragment now shown; it starts at 0, matching the fragment added in the
	 * constructor.
	 */
	private int current;

	public FragmentTabAdapter(FragmentActivity activity, List<Fragment> fragments, int containerId, RadioGroup group) {
		this.activity = activity;
		this.fragments = fragments;
		this.containerId = containerId;
		this.group = group;
		activity.getSupportFragmentManager().beginTransaction().add(containerId, fragments.get(0)).commit();
		group.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// Buttons are matched to fragments by child position, so the group's children must be in
		// fragment order; a button past the end of the list changes nothing.
		for (int i = 0; i < group.getChildCount() && i < fragments.size(); i++) {
			if (group.getChildAt(i).getId() != checkedId || i == current)
				continue;
			FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
			ft.hide(fragments.get(current));
			Fragment fragment = fragments.get(i);
			// A fragment already added is only shown again, so it keeps its views and state
			// between tab switches.
			if (fragment.isAdded())
				ft.show(fragment);
			else
				ft.add(containerId, fragment);
			ft.commit();
			current = i;
		}
	}
}
